package com.rentalio.kitaboo.iconify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.rentalio.customui.iconify.Typefaces;

/**
 * Draws one glyph of an icon font (an asset font file) as a square drawable, for example as the
 * compound drawable of a text field. Size and colour are set with sizeDp and color, which return
 * the drawable so the calls can be chained.
 */
public class IconDrawable extends Drawable {

	private final Context context;
	private final String icon;
	private final Paint paint;
	private int size = -1;

	public IconDrawable(Context context, String icon, String fontFile) {
		this.context = context;
		this.icon = icon;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Typefaces.get(context, fontFile));
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setUnderlineText(false);
	}

	/**
	 * Sets the width and height, in dp.
	 */
	public IconDrawable sizeDp(int size) {
		this.size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
				context.getResources().getDisplayMetrics());
		setBounds(0, 0, this.size, this.size);
		invalidateSelf();
		return this;
	}

	public IconDrawable color(int color) {
		paint.setColor(color);
		invalidateSelf();
		return this;
	}

	@Override
	public int getIntrinsicWidth() {
		return size;
	}

	@Override
	public int getIntrinsicHeight() {
		return size;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		paint.setTextSize(bounds.height());
		Rect textBounds = new Rect();
		paint.getTextBounds(icon, 0, icon.length(), textBounds);
		float baseline = bounds.exactCenterY() - textBounds.exactCenterY();
		canvas.drawText(icon, bounds.exactCenterX(), baseline, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
