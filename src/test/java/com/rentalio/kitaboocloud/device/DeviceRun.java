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
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
 * back (to the Activity that started a finished one, with its result), web (prints what each WebView loaded), wait <ms>. After each step it idles the main looper, follows an Activity that the current one started,
 * prints the visible texts of the screen and writes a PNG of it into target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceRun {

	private Activity current;
	private final List<Activity> opened = new ArrayList<>();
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
		start(launcher);
		show("start");
		for (String line : steps) {
			String[] w = line.trim().split("\\s+", 3);
			if (w[0].isEmpty() || w[0].startsWith("#")) continue;
			switch (w[0]) {
				case "type": ((EditText) view(w[1])).setText(w.length > 2 ? w[2] : ""); break;
				case "tap": view(w[1]).performClick(); break;
				case "back": current.onBackPressed(); if (current.isFinishing() && opened.size() > 1) { opened.remove(current); shadowOf(opened.get(opened.size() - 1)).receiveResult(current.getIntent(), shadowOf(current).getResultCode(), shadowOf(current).getResultIntent()); current = opened.get(opened.size() - 1); } break;
				case "allow": { org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(current).getLastRequestedPermission(); shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions); current.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]); break; }
				case "tapin": { ArrayList<View> f = new ArrayList<>(); current.getWindow().getDecorView().findViewsWithText(f, w[2], View.FIND_VIEWS_WITH_TEXT); View v = f.get(0); int id = current.getResources().getIdentifier(w[1], "id", current.getPackageName()); while (v.findViewById(id) == null) v = (View) v.getParent(); v.findViewById(id).performClick(); break; }
				case "web": { java.util.ArrayDeque<View> q = new java.util.ArrayDeque<>(); q.add(current.getWindow().getDecorView()); while (!q.isEmpty()) { View v = q.poll(); if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) q.add(((ViewGroup) v).getChildAt(i)); if (v instanceof android.webkit.WebView) { org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL d = shadowOf((android.webkit.WebView) v).getLastLoadDataWithBaseURL(); System.out.println("web: " + shadowOf((android.webkit.WebView) v).getLastLoadedUrl() + (d == null ? "" : " " + d.baseUrl + " " + d.data.substring(0, Math.min(300, d.data.length())).replaceAll("\\s+", " "))); } } break; }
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
		current = Robolectric.buildActivity(type, intent).setup().get();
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
	}

	private View view(String idName) {
		int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
		Dialog dialog = ShadowDialog.getLatestDialog();
		View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
		if (v == null) v = current.findViewById(id);
		if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + current.getClass().getSimpleName());
		return v;
	}

	private void show(String step) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		texts(current.getWindow().getDecorView(), texts);
		if (root != current.getWindow().getDecorView()) texts(root, texts);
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
