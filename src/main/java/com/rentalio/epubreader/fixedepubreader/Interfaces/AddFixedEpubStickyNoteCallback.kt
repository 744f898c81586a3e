/*
 * Declares one callback method that receives a HighlightVO when a sticky note is dragged.
 */
package com.rentalio.epubreader.fixedepubreader.Interfaces

import com.rentalio.customui.datamodel.HighlightVO

interface AddFixedEpubStickyNoteCallback {
    fun onStickyNoteDragged(highlightVO: HighlightVO)
}
