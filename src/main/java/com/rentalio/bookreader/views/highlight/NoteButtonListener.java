package com.rentalio.bookreader.views.highlight;

/**
 * Taps and long presses on a note icon.
 */
public interface NoteButtonListener {
	public void onNoteSingleTap(NoteButton note);

	public void onNoteLongPress(NoteButton note);
}
