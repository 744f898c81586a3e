package com.rentalio.bookreader.protractor

import com.rentalio.customui.datamodel.PentoolVO

/**
 * Protractor callbacks; every one except close receives the affected PentoolVO.
 */
interface AddProtractorEventListener {
    /**
     * Notify when done clicked with given protractor vo
     */
    fun onProtractorDoneClicekd(protractorVO: PentoolVO)

    fun onProtractorUpdate(protractorVO: PentoolVO)

    fun onProtractorDelete(protractorVO: PentoolVO)

    fun onProtractorCloseClicked()
}
