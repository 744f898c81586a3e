/*
 * Three text alignments, each tied to a private string code.
 */
package com.rentalio.commons.renderClient.action

enum class TextAlignment(private val alignment: String) {
    LEFT("leftAlign"),
    RIGHT("rightAlign"),
    CENTER("centerAlign")
}
