/*
 * Drives sign-in and forgot-password from the login screen under Robolectric, against the
 * StandInServer rule. Each test starts from LauncherSignIn.signIn or a NewLoginScreen it builds
 * itself. It then waits with waitFor for the asynchronous outcome: a started Activity, a toast or
 * an alert dialog. Finally it checks what the app stored in UserController and DBController, or
 * what it shows on screen.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboocloud.ForgotPasswordActivity;
import com.rentalio.kitaboocloud.KitabooApplication;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.services.StandInServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.rentalio.services.LauncherSignIn.signIn;
import static com.rentalio.services.LauncherSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign in and forgot password from the launcher, as the app joins its screens, against the stand-in
 * content server (its root reaches the app through the property KitabooApplication reads).
 */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {

	/**
	 * Static and a ClassRule, so the server starts once for the class and every test here shares
	 * its users and data.
	 */
	@ClassRule
	public static final StandInServer server = new StandInServer(KitabooApplication.SERVER_ROOT_PROPERTY);

	@Test
	public void signInStoresUserFetchesCategoriesAndOpensBookshelf() throws Exception {
		// These credentials are accepted by the server; sign-in finishes asynchronously, so
		// nothing is asserted before the waitFor on the next line.
		final Activity login = signIn("reader@example.com", "open-sesame");
		waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);

		// The peek above only looks at the started intent, while getNextStartedActivityForResult
		// consumes it.
		Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(BookShelfActivity.class.getName(), next.getComponent().getClassName());
		// User ID 1001 must agree in the session held by UserController and in the database row
		// found by email, showing sign-in both set the session and stored the user.
		assertEquals(1001, UserController.getInstance(login).getUserVO().getUserID());
		assertEquals(1001, DBController.getInstance(login).getManager().isAnyUserExist("reader@example.com").getUserID());
		ArrayList<String> names = new ArrayList<>();
		// Categories are read by user ID together with the client user type taken from the
		// session.
		for (IUserCategory c : DBController.getInstance(login).getManager().getCategoriesForUser(1001,
				UserController.getInstance(login).getUserVO().getClientUserType())) {
			names.add(c.getCatagoryName());
		}
		// The collected names are the failure message, so a miss shows which categories were
		// stored.
		assertTrue(names.toString(), names.contains("Fiction") && names.contains("Science"));
		// The login screen finishes itself once it has handed over to the shelf.
		assertTrue(login.isFinishing());
	}

	@Test
	public void theServersSettingsForTheUserTurnAutoLogOffOn_soAnExpiredSessionSignsOut() throws Exception {
		final Activity login = signIn("strict@example.com", "log-off");
		// For this user the settings turn auto log off on, and the sign-in ends in an alert dialog
		// whose positive button must lead back to NewLoginScreen.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		assertTrue(UserController.getInstance(login).getUserSettings().getIsAutoLogOffEnabled());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(NewLoginScreen.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// the settings outlive the test
		UserController.getInstance(login).getUserSettings().setIsAutoLogOffEnabled(false);
	}

	@Test
	public void wrongPasswordShowsInvalidLoginAndEnablesTheForm() throws Exception {
		final Activity login = signIn("reader@example.com", "wrong");
		// A rejected password shows the invalid-login toast, re-enables the button and email
		// field, and starts no Activity.
		waitFor(() -> ShadowToast.getLatestToast() != null);

		assertEquals(login.getString(R.string.msg_invalid_login), ShadowToast.getTextOfLatestToast());
		assertTrue(login.findViewById(R.id.signin_btn).isEnabled());
		assertTrue(login.findViewById(R.id.signin_email_edittxt).isEnabled());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aPasswordWithoutAnEmailSendsNoSignIn() throws Exception {
		// There is no waitFor here: with an empty email the form stays as it was, the field
		// enabled and the button still carrying the sign-in label.
		final Activity login = signIn("", "open-sesame");

		assertTrue(login.findViewById(R.id.signin_email_edittxt).isEnabled());
		assertEquals(login.getString(R.string.signin_label), ((android.widget.Button) login.findViewById(R.id.signin_btn)).getText().toString());
	}

	@Test
	public void forgotPasswordSendsResetForTheEmailTyped() throws Exception {
		Activity login = Robolectric.buildActivity(NewLoginScreen.class).setup().get();
		// The tap only records the started intent, because Robolectric launches no Activity from
		// it; the test builds ForgotPasswordActivity from that intent itself.
		login.findViewById(R.id.forgotpasswod_txt).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		final Activity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();

		// The stand-in server knows only its users: an unknown address fails, a known one succeeds.
		((EditText) forgot.findViewById(R.id.emailaddress_edttext)).setText("nobody@example.com");
		forgot.findViewById(R.id.btnsend_forgotpsw).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(forgot.getString(R.string.forgot_email_send_fail_msg), ShadowToast.getTextOfLatestToast());

		((EditText) forgot.findViewById(R.id.emailaddress_edttext)).setText("reader@example.com");
		forgot.findViewById(R.id.btnsend_forgotpsw).performClick();
		// A reset for a known address ends in an alert dialog rather than a toast, and the email
		// field is left enabled.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(forgot.getString(R.string.alert_rest_password_success), shadowOf(alert).getMessage().toString());
		assertTrue(forgot.findViewById(R.id.emailaddress_edttext).isEnabled());
	}
}
