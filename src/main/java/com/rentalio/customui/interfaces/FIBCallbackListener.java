package com.rentalio.customui.interfaces;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Told when the user's answer in a fill-in-the-blank link is saved.
 */
public interface FIBCallbackListener {
	public void onSavingTheUserAnswer(LinkVO linkVO, String answer, boolean isSaved);
}
