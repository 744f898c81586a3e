package com.rentalio.customui.textAnnotation;

/**
 * Choices made in the text-annotation menu and its popups.
 */
public interface TextAnnotationRecyclerItemClick {

	void onAnnotationRecyclerItemClick(int itemId);

	void onTextAnnotationAlignmentChanged(int alignment);

	void onTextAnnotationTextColorChanged(int color);

	void onTextAnnotationBackgroundColorChanged(int color);

	void onTextAnnotationPopupDismiss();
}
