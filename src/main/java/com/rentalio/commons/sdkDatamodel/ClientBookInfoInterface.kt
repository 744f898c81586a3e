/*
 * Declares what a client book exposes: ID, ISBN and path, which may throw
 * IllegalArgumentException, plus encryption info.
 */
package com.rentalio.commons.sdkDatamodel

interface ClientBookInfoInterface {
    @Throws(IllegalArgumentException::class)
    fun getBookID(): Long

    @Throws(IllegalArgumentException::class)
    fun getBookISBN(): String

    @Throws(IllegalArgumentException::class)
    fun getBookPath(): String

    fun encryptType(): String
    fun isEncrypt(): Boolean
}
