package com.rentalio.commons.renderClient.action

/**
 * Each constant carries a lowercase font name that only this enum can read.
 */
enum class FontFamily(private val font: String) {
    ANDADA("andada"),
    LATO("lato"),
    LORA("lora"),
    RALEWAY("raleway")
}
