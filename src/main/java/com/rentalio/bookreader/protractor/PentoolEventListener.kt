/*
 * Callback contract that tells a listener when a pentool item is updated or deleted.
 */
package com.rentalio.bookreader.protractor

import com.rentalio.customui.datamodel.PentoolVO

interface PentoolEventListener {
    fun onPentoolUpdated(pentoolVO: PentoolVO)

    fun onPentoolDeleted(pentoolVO: PentoolVO)
}
