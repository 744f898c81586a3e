package com.rentalio.bookreader.views.audiovideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.List;

/**
 * A seek bar that draws a tick at the seek time of every markup. The progress is in
 * milliseconds, the markup seek times in seconds.
 */
public class CustomMediaSeekbar extends SeekBar {

	private List<Content> mContentList;
	private final Paint mTickPaint = new Paint();

	public CustomMediaSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTickPaint.setColor(Color.WHITE);
	}

	public void setTickMarkCount(List<Content> contentList) {
		mContentList = contentList;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mContentList == null || getMax() <= 0) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		float y = getHeight() / 2f;
		for (Content content : mContentList) {
			if (content.getSeekTime() == null) {
				continue;
			}
			float x = getPaddingLeft() + width * (Long.parseLong(content.getSeekTime()) * 1000f / getMax());
			canvas.drawCircle(x, y, 3, mTickPaint);
		}
	}
}
