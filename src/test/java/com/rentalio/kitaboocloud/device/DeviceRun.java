package com.rentalio.kitaboocloud.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.text.method.PasswordTransformationMethod;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part of the start command (not a test: surefire's patterns leave it out; run with -Dtest=DeviceRun).
 * Starts the launcher Activity under Robolectric and carries out the steps given in the file named by the
 * property "steps" (or, separated by ';', in "steps.inline"): type <view id name> <text>, tap <view id name>,
 * tapin <view id name> <text> (the view of that id nearest a text, e.g. a card's button),
 * pick <text> (the row of a list showing that text, e.g. in a popup menu), draw <view id name> x1 y1 x2 y2 (a pen stroke across that view),
 * press <view id name> x y (a long press at that point of the view), doubletap <view id name> x y, enter <view id name> (the keyboard's action key on a field),
 * back (closes a shown focusable popup, else a shown dialog as its back key does, else the Activity's back), web (prints what each WebView loaded and the last script it was given),
 * page <view id name> [answer] (that WebView's page finishes loading and the script it was then given answers, as the page's script would),
 * js <bridge name> <method> <args split by |> (a shown WebView's page script calls its Java bridge of that name, as Robolectric runs no script), wait <ms>.
 * A view is found by its getId(); a tap on a disabled view does nothing and a touch on a WebView gives it the focus, as on a phone. After each step it idles the main looper, follows an Activity that the current one started,
 * goes back to the Activity that started a finished one, with its result, and destroys finished ones, as a device does;
 * it prints the visible texts of the screen and writes a PNG of it into target/screens. The screen is a common phone's
 * (360x640 dp at xxhdpi), and widgets whose Robolectric shadows differ from a device's take DeviceWidgets'.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = { DeviceWidgets.FrameworkTabHost.class, DeviceWidgets.FrameworkTabSpec.class, DeviceWidgets.DeviceSpinner.class, DeviceWidgets.DeviceActivity.class, DeviceWidgets.DeviceWebView.class })
public class DeviceRun {

	private Activity current;
	private final List<Activity> opened = new ArrayList<>();
	private final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();
	private int shot;
	private Toast toast;

	@Test
	public void run() throws Exception {
		List<String> steps = new ArrayList<>();
		String file = System.getProperty("steps", "");
		if (!file.isEmpty()) steps.addAll(Files.readAllLines(new File(file).toPath()));
		for (String s : System.getProperty("steps.inline", "").split(";")) steps.add(s);

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		launcher.setClassName(launcher.getPackage(), found.get(0).activityInfo.name);
		// a phone's media player plays any media file it is given (here: one second of it)
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		start(launcher);
		show("start");
		for (String line : steps) {
			String[] w = line.trim().split("\\s+", 3);
			if (w[0].isEmpty() || w[0].startsWith("#")) continue;
			switch (w[0]) {
				case "type": ((EditText) view(w[1])).setText(w.length > 2 ? w[2] : ""); break;
				case "tap": { View v = view(w[1]); if (!v.isEnabled()) break; if (v instanceof android.webkit.WebView) v.requestFocus(); v.performClick(); break; }
				case "back": if (popup() != null && popup().isFocusable()) { popup().dismiss(); break; } if (dialog() != null) { dialog().onBackPressed(); break; } current.onBackPressed(); break;
				case "press": { View v = view(w[1]); String[] n = w[2].split("\\s+"); long t = android.os.SystemClock.uptimeMillis(); touch(v, t, android.view.MotionEvent.ACTION_DOWN, n); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 200)); touch(v, t, android.view.MotionEvent.ACTION_UP, n); break; }
				case "doubletap": { View v = view(w[1]); String[] n = w[2].split("\\s+"); for (int i = 0; i < 2; i++) { long t = android.os.SystemClock.uptimeMillis(); touch(v, t, android.view.MotionEvent.ACTION_DOWN, n); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); touch(v, t, android.view.MotionEvent.ACTION_UP, n); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i == 0 ? 100 : 400)); } break; }
				case "enter": { TextView v = (TextView) view(w[1]); int action = v.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION; v.onEditorAction(action == 0 ? android.view.inputmethod.EditorInfo.IME_ACTION_DONE : action); break; }
				case "allow": { org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(current).getLastRequestedPermission(); shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions); current.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]); break; }
				case "tapin": { ArrayList<View> f = new ArrayList<>(); current.getWindow().getDecorView().findViewsWithText(f, w[2], View.FIND_VIEWS_WITH_TEXT); View v = f.get(0); int id = current.getResources().getIdentifier(w[1], "id", current.getPackageName()); while (find(v, id) == null) v = (View) v.getParent(); find(v, id).performClick(); break; }
				case "web": { java.util.ArrayDeque<View> q = new java.util.ArrayDeque<>(roots()); while (!q.isEmpty()) { View v = q.poll(); if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) q.add(((ViewGroup) v).getChildAt(i)); if (v instanceof android.webkit.WebView) { org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL d = shadowOf((android.webkit.WebView) v).getLastLoadDataWithBaseURL(); System.out.println("web: " + shadowOf((android.webkit.WebView) v).getLastLoadedUrl() + (d == null ? "" : " " + d.baseUrl + " " + d.data.substring(0, Math.min(300, d.data.length())).replaceAll("\\s+", " ")) + (shadowOf((android.webkit.WebView) v).getLastEvaluatedJavascript() == null ? "" : " last script: " + shadowOf((android.webkit.WebView) v).getLastEvaluatedJavascript())); } } break; }
				case "pick": { String text = line.trim().substring(4).trim(); java.util.ArrayDeque<View> q = new java.util.ArrayDeque<>(roots()); View list = null; int at = -1; while (!q.isEmpty() && at < 0) { View v = q.poll(); if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) q.add(((ViewGroup) v).getChildAt(i)); if (v instanceof android.widget.AdapterView && v.isShown()) for (int i = 0; i < ((android.widget.AdapterView<?>) v).getCount() && at < 0; i++) { ArrayList<View> f = new ArrayList<>(); ((android.widget.AdapterView<?>) v).getAdapter().getView(i, null, (ViewGroup) v).findViewsWithText(f, text, View.FIND_VIEWS_WITH_TEXT); if (!f.isEmpty()) { list = v; at = i; } } } if (at < 0) throw new IllegalArgumentException("no list row " + text); android.widget.AdapterView<?> a = (android.widget.AdapterView<?>) list; a.performItemClick(a.getAdapter().getView(at, null, a), at, a.getItemIdAtPosition(at)); break; }
				case "draw": { View v = view(w[1]); String[] n = w[2].split("\\s+"); int[] at = new int[2]; v.getLocationInWindow(at); float x1 = at[0] + Float.parseFloat(n[0]), y1 = at[1] + Float.parseFloat(n[1]), x2 = at[0] + Float.parseFloat(n[2]), y2 = at[1] + Float.parseFloat(n[3]); long t = android.os.SystemClock.uptimeMillis(); for (int i = 0; i <= 11; i++) v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 11 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * Math.min(i, 10) / 10, y1 + (y2 - y1) * Math.min(i, 10) / 10, 0)); break; }
				case "page": { android.webkit.WebView v = (android.webkit.WebView) view(w[1]); org.robolectric.shadows.ShadowWebView s = shadowOf(v); s.getWebViewClient().onPageFinished(v, s.getLastLoadDataWithBaseURL().baseUrl); if (w.length > 2) s.getLastEvaluatedJavascriptCallback().onReceiveValue(w[2]); break; }
				case "js": { String[] a = w[2].split("\\s+", 2); String[] args = a.length > 1 ? a[1].split("\\|", -1) : new String[0]; Object bridge = null; java.util.ArrayDeque<View> q = new java.util.ArrayDeque<>(roots()); while (!q.isEmpty() && bridge == null) { View v = q.poll(); if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) q.add(((ViewGroup) v).getChildAt(i)); if (v instanceof android.webkit.WebView && v.isShown()) bridge = shadowOf((android.webkit.WebView) v).getJavascriptInterface(w[1]); } for (java.lang.reflect.Method m : bridge.getClass().getMethods()) if (m.getName().equals(a[0]) && m.getParameterCount() == args.length) { Object[] p = new Object[args.length]; for (int i = 0; i < args.length; i++) { Class<?> t = m.getParameterTypes()[i]; p[i] = t == int.class ? (Object) Integer.parseInt(args[i]) : t == long.class ? (Object) Long.parseLong(args[i]) : t == float.class ? (Object) Float.parseFloat(args[i]) : t == boolean.class ? (Object) Boolean.parseBoolean(args[i]) : args[i]; } m.invoke(bridge, p); break; } break; }
				case "wait": settle(Long.parseLong(w[1])); break;
				default: throw new IllegalArgumentException("unknown step: " + line);
			}
			settle(0);
			show(line.trim());
		}
	}

	private void start(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		current = controller.get();
		controllers.put(current, controller);
		opened.add(current);
	}

	/** Lets background work finish for ms milliseconds, idles the main looper and follows a started Activity. */
	private void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(ms > 0 ? 50 : 0);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		Intent next = shadowOf(current).getNextStartedActivity();
		if (next != null && next.getComponent() != null) {
			start(next);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (current.isFinishing() && opened.size() > 1) {
			Activity done = current;
			current = opened.get(opened.indexOf(done) - 1);
			shadowOf(current).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		}
		for (Activity finished : new ArrayList<>(opened)) {
			if (finished.isFinishing() && finished != current) {
				opened.remove(finished);
				controllers.remove(finished).pause().stop().destroy();
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	/** One touch event at the point x y (n[0], n[1]) of the view, as the screen delivers it to the view's window. */
	private static void touch(View v, long down, int action, String[] n) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, at[0] + Float.parseFloat(n[0]), at[1] + Float.parseFloat(n[1]), 0));
	}

	/** The first view below root, root included, whose getId() gives id (some views keep their id in a field of their own). */
	private static View find(View root, int id) {
		if (root.getId() == id) return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), id);
				if (v != null) return v;
			}
		}
		return null;
	}

	/** The windows a step may act on, topmost first: a shown popup, a shown dialog, the current screen. */
	private List<View> roots() {
		List<View> roots = new ArrayList<>();
		if (popup() != null) roots.add(popup().getContentView());
		if (dialog() != null) roots.add(dialog().getWindow().getDecorView());
		roots.add(current.getWindow().getDecorView());
		return roots;
	}

	/** The latest popup while it shows on the current screen (a destroyed Activity's windows are gone, as on a device). */
	private PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() && onScreen(popup.getContentView().getContext()) ? popup : null;
	}

	/** The latest dialog while it shows on the current screen. */
	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && onScreen(dialog.getContext()) ? dialog : null;
	}

	private boolean onScreen(android.content.Context context) {
		while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) context = ((android.content.ContextWrapper) context).getBaseContext();
		return !(context instanceof Activity) || context == current;
	}

	/** The view of that id in the topmost window that has one (an android id such as button1 if the app has none). */
	private View view(String idName) {
		int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
		if (id == 0) id = current.getResources().getIdentifier(idName, "id", "android");
		View v = null;
		for (View root : roots()) if (v == null) v = find(root, id);
		if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + current.getClass().getSimpleName());
		return v;
	}

	private void show(String step) throws Exception {
		View root = dialog() != null ? dialog().getWindow().getDecorView() : current.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		texts(current.getWindow().getDecorView(), texts);
		if (root != current.getWindow().getDecorView()) texts(root, texts);
		View pop = popup() != null ? popup().getContentView() : null;
		if (pop != null) texts(pop, texts);
		if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
			toast = ShadowToast.getLatestToast();
			texts.add("toast: " + ShadowToast.getTextOfLatestToast());
		}
		System.out.println("== " + step + " -> " + current.getClass().getSimpleName() + ": " + texts);
		File dir = new File(System.getProperty("screens", "target/screens"));
		dir.mkdirs();
		View screen = current.getWindow().getDecorView();
		int w = Math.max(1, screen.getWidth()), h = Math.max(1, screen.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(bitmap));
		if (root != screen) root.draw(new android.graphics.Canvas(bitmap));
		if (pop != null) {
			android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
			int[] at = new int[2];
			pop.getLocationOnScreen(at);
			canvas.translate(at[0], at[1]);
			pop.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", shot++, current.getClass().getSimpleName())))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void texts(View v, List<String> out) {
		if (!v.isShown()) return;
		if (v instanceof TextView) {
			CharSequence t = v instanceof EditText && ((EditText) v).getText().length() == 0 ? ((EditText) v).getHint() : ((TextView) v).getText();
			if (t != null && ((TextView) v).getTransformationMethod() instanceof PasswordTransformationMethod && t == ((TextView) v).getText())
				t = t.toString().replaceAll(".", "\u2022");
			if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
