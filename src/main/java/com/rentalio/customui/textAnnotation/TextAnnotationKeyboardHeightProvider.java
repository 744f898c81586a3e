/*
 * Measures the soft keyboard's height with a popup that has zero width and full height, shown over
 * the activity's content view. Because the popup resizes for input, each global layout of its view
 * compares the screen height with the bottom of the visible frame. The difference is sent to the
 * observer with the orientation, the frame bottom and the screen height. Call start once the
 * content view has a window token, and call close to drop the observer and dismiss.
 */
package com.rentalio.customui.textAnnotation;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.rentalio.epubreader.R;

public class TextAnnotationKeyboardHeightProvider extends PopupWindow {

	private Activity activity;

	private View popupView;

	private View anchorView;

	private int portraitKeyboardHeight;

	private int landscapeKeyboardHeight;

	private TextAnnotationKeyboardHeightObserver observer;

	public TextAnnotationKeyboardHeightProvider(Activity activity) {
		super(activity);

		this.activity = activity;

		LayoutInflater inflator = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.popupView = inflator.inflate(
				R.layout.edit_text_annotation_view, null, false);

		setContentView(popupView);
		// ADJUST_RESIZE makes the popup shrink above the keyboard, so its visible frame shows
		// where the keyboard begins.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

		anchorView = activity.findViewById(android.R.id.content);
		
		// Zero width means the popup covers nothing on screen, while MATCH_PARENT height still
		// lets it track the full window.
		setWidth(0);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);

		popupView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						
						if (popupView != null) {
							calculateKeyboardHeight();
						}
					}
				});
	}

	public void start() {

		// Before the content view is attached, it has no window token and showing would fail, so
		// start does nothing and must be called again later.
		if (!isShowing() && anchorView.getWindowToken() != null) {
			setBackgroundDrawable(new ColorDrawable(0));
			showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
		}
	}

	public void close() {
		this.observer = null;
		dismiss();
	}

	public void setKeyboardHeightObserver(
			TextAnnotationKeyboardHeightObserver observer) {
		this.observer = observer;
	}

	private int getOrientation() { 
		return activity.getResources().getConfiguration().orientation;
	}

	private void calculateKeyboardHeight() {
		Point screenSize = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

		Rect rect = new Rect();
		popupView.getWindowVisibleDisplayFrame(rect);
		int orientation = getOrientation();
		// For example, with a screen height of 1920 and a frame bottom of 1180, the keyboard
		// height is 740.
		int keyboardHeight = screenSize.y - rect.bottom;
	
		

		// Zero means no keyboard is showing, and it is still sent so observers learn that the
		// keyboard closed; nonzero heights are kept per orientation.
		if (keyboardHeight == 0) {
			
			dispatchKeyboardHeight(0, orientation, rect.bottom, screenSize.y);
		}
		
		else {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				portraitKeyboardHeight = keyboardHeight;
				
				dispatchKeyboardHeight(portraitKeyboardHeight, orientation, rect.bottom, screenSize.y)  ;
			}
			else {
				landscapeKeyboardHeight = keyboardHeight;
				dispatchKeyboardHeight(landscapeKeyboardHeight, orientation, rect.bottom, screenSize.y) ;
			}
		}
		
	}

	private void dispatchKeyboardHeight(int keyboardHeight, int orientation, int bottom, int screenSizeY) {
		// After close clears the observer, later layout passes are measured but not reported.
		if (observer != null) {
				observer.onTextAnnotationKeyboardHeightChanged(keyboardHeight, orientation ,bottom ,screenSizeY);
		}
	}
}
