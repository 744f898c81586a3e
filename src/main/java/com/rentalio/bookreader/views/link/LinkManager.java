package com.rentalio.bookreader.views.link;

import android.content.Context;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Checks the answers given to fill-in-the-blank links.
 */
public class LinkManager {

	protected Context context;

	public LinkManager(Context context) {
		this.context = context;
	}

	/**
	 * Compares an answer with the link's correct answer. Surrounding spaces never count (the FIB
	 * view saves the answer trimmed); case counts only when the link is case sensitive. A missing
	 * answer on either side is not correct.
	 */
	public boolean checkAnswer(LinkVO link, String answer) {
		String correctAnswer = link.getUserCorrectAnswer();
		if (answer == null || correctAnswer == null) {
			return false;
		}
		if (link.IsCaseSensitive()) {
			return correctAnswer.trim().equals(answer.trim());
		}
		return correctAnswer.trim().equalsIgnoreCase(answer.trim());
	}
}
