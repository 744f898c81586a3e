package com.rentalio.bookreader.views.highlight;

import com.rentalio.customui.datamodel.HighlightVO;

/**
 * Told which note was picked from the list of notes that overlap at one spot.
 */
public interface HighlightListener {
	public void onNoteSelected(HighlightVO note);
}
