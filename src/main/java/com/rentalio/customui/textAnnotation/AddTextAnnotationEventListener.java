package com.rentalio.customui.textAnnotation;

import com.rentalio.customui.views.ScalableEditText;

/**
 * Host of the text annotations of a page: told when one is drawn, dragged or removed.
 */
public interface AddTextAnnotationEventListener {
	public void onAnnotationDrawCompleted(ScalableEditText annotation);

	public void drawAnnotationAfterRemoveEmptyView();

	public void refreshPageAfterDragAnnotaion();

	public void removeActiveEmptyAnnotation();
}
