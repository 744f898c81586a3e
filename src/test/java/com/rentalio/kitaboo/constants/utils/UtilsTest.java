/*
 * Checks two Utils helpers under Robolectric: that server error codes map to the app's message
 * strings, and that starting the launcher from an application context opens the sign-in screen as
 * a fresh task with the old one cleared.
 */
package com.rentalio.kitaboo.constants.utils;

import android.app.Application;
import android.content.Intent;

import com.rentalio.kitaboocloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void errorCodesOfServerRepliesGiveTheirTexts() {
		Application app = RuntimeEnvironment.getApplication();
		// Each expected value is read from the string resource itself, so the checks hold in any
		// locale; code 400 is expected to give the alert_error text.
		assertEquals(app.getString(R.string.msg_invalid_login), Utils.getMessageForError(app, 101));
		assertEquals(app.getString(R.string.alert_session_expired), Utils.getMessageForError(app, 103));
		assertEquals(app.getString(R.string.msg_max_authorised_device), Utils.getMessageForError(app, 800));
		assertEquals(app.getString(R.string.network_error), Utils.getMessageForError(app, 1002));
		assertEquals(app.getString(R.string.alert_error), Utils.getMessageForError(app, 400));
	}

	@Test
	public void expiredSessionGoesBackToTheSignInScreenAsANewTask() {
		Application app = RuntimeEnvironment.getApplication();
		Utils.startLauncherActivity(app);

		// getNextStartedActivity takes the recorded intent off the shadow application's queue, so
		// it is null if startLauncherActivity started nothing.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen", started.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
		// Masking with the three flags checks that each one is set, while still allowing any other
		// flags the helper adds.
		assertEquals(flags, started.getFlags() & flags);
	}
}
