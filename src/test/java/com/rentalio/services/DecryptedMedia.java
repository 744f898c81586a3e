package com.rentalio.services;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The decrypted copies the players of the reader and the shelf play, and the views that show them.
 */
public final class DecryptedMedia {

	private DecryptedMedia() {
	}

	/** The newest file in the cache holding the decrypted copy of a media file. */
	public static File decryptedCopy(Context context) {
		File newest = null;
		for (File file : context.getCacheDir().listFiles()) {
			if (file.getName().endsWith("dat") && (newest == null || file.lastModified() >= newest.lastModified())) {
				newest = file;
			}
		}
		assertNotNull("no decrypted copy", newest);
		return newest;
	}

	/** The bytes from..to of the file, read as text. */
	public static String head(File file, int from, int to) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), from, to - from, "ISO-8859-1");
	}

	/** The first view of the type in the tree under root. */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for a player that decrypts its file on a thread of its own (2 s at most). */
	public static void waitForPlayer(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
