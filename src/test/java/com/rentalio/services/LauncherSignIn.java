package com.rentalio.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sign in on the launcher as a user makes it, against the server whose root the app reads from
 * KitabooApplication.SERVER_ROOT_PROPERTY.
 */
public final class LauncherSignIn {

	private LauncherSignIn() {
	}

	/** The launcher with the email and password typed and sign in tapped. */
	public static Activity signIn(String email, String password) {
		Activity login = Robolectric.buildActivity(NewLoginScreen.class).setup().get();
		((EditText) login.findViewById(R.id.signin_email_edittxt)).setText(email);
		((EditText) login.findViewById(R.id.signin_password_edittext)).setText(password);
		login.findViewById(R.id.signin_btn).performClick();
		return login;
	}

	/** Signs in and returns the intent of the shelf the launcher starts. */
	public static Intent shelfIntent(String email, String password) {
		Activity login = signIn(email, password);
		waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
		return shadowOf(login).getNextStartedActivityForResult().intent;
	}

	/** Runs the main looper while requests run on their threads (10 s at most), then once more. */
	public static void waitFor(BooleanSupplier done) {
		try {
			ClassSession.await(done);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
