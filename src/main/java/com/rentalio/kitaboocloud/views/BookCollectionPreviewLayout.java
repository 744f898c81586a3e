package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The tablet's inline preview of a collection's books, opened under the collection card; the inner
 * book views of InnerBookCollectionAdapter belong to it.
 */
public class BookCollectionPreviewLayout extends LinearLayout {

	public BookCollectionPreviewLayout(Context context) {
		super(context);
	}

	public BookCollectionPreviewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
