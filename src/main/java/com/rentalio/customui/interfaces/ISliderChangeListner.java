package com.rentalio.customui.interfaces;

/**
 * Told when the page scroll seek bar moves: chapter title, page label and the touch motion
 * (0 down, 1 up, 2 move, 3 cancel).
 */
public interface ISliderChangeListner {
	public void pageScrollSeekBarProgresChanged(String chapterTitle, String chapterPageNum, int touchMotion);
}
