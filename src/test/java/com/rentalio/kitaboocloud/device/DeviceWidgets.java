package com.rentalio.kitaboocloud.device;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Widgets as a device has them, where Robolectric's own shadows differ: the start command's run
 * (DeviceRun) and the tests of the screens that use them take these shadows.
 */
public final class DeviceWidgets {

	private DeviceWidgets() {
	}

	/**
	 * TabHost as the framework has it: Robolectric's own looks for the tab row in the Activity's
	 * window, where My Data's and the contents' tabs are not yet when they are built.
	 */
	@Implements(TabHost.class)
	public static class FrameworkTabHost extends ShadowViewGroup {
	}

	/** TabSpec as the framework has it (Robolectric's own drops setIndicator). */
	@Implements(TabHost.TabSpec.class)
	public static class FrameworkTabSpec {
	}

	/**
	 * A spinner that reports a new selection at its next layout, as on a device (Robolectric's own
	 * reports it at once, inside setSelection).
	 */
	@Implements(AbsSpinner.class)
	public static class DeviceSpinner extends ShadowAbsSpinner {
		@RealObject
		private AbsSpinner spinner;

		@Implementation
		@Override
		protected void setSelection(int position) {
			reflector(SpinnerReflector.class, spinner).setSelection(position);
		}
	}

	/**
	 * Back in an Activity as on a device: the framework closes it through the Activity's own finish()
	 * (Robolectric's own finishes it past an override, so a reader closed with back synced nothing).
	 */
	@Implements(Activity.class)
	public static class DeviceActivity extends ShadowActivity {
		@RealObject
		private Activity activity;

		@Implementation
		@Override
		protected void onBackPressed() {
			activity.finish();
		}
	}

	/**
	 * A WebView that takes the frame its parent lays out, the focus asked of it and the focus on a
	 * touch, as a device's does (Robolectric's hands all to a web engine that does nothing: it stays
	 * 0x0 and unfocused).
	 */
	@Implements(WebView.class)
	public static class DeviceWebView extends ShadowWebView {
		@RealObject
		private WebView web;

		@Implementation
		protected boolean setFrame(int left, int top, int right, int bottom) {
			return web.new PrivateAccess().super_setFrame(left, top, right, bottom);
		}

		@Implementation
		protected boolean requestFocus(int direction, Rect previouslyFocused) {
			return web.new PrivateAccess().super_requestFocus(direction, previouslyFocused);
		}

		@Implementation(methodName = "onTouchEvent")
		protected boolean touched(MotionEvent event) {
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) web.requestFocus();
			return false;
		}
	}

	@ForType(AbsSpinner.class)
	interface SpinnerReflector {
		@Direct
		void setSelection(int position);
	}
}
