package com.rentalio.commons.renderClient.action

/**
 * Each constant carries a lowercase font name, the name a page's text is given.
 */
enum class FontFamily(val font: String) {
    ANDADA("andada"),
    LATO("lato"),
    LORA("lora"),
    RALEWAY("raleway")
}
