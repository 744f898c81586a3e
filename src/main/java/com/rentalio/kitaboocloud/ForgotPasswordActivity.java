/*
 * Shows a screen where the user types an email address and asks the shared service adapter to send
 * a password reset. onCreate sets up a fullscreen window, then init finds the views, swaps in the
 * custom cursor, installs the space filter and the watcher that gates the send button. setTheme
 * then colours the views from the theme held by GlobalDataManager. Tapping send checks
 * connectivity, locks the field and calls resetPasswordOfUser. The listener reports the outcome
 * with a dialog or toast and unlocks the field.
 */
package com.rentalio.kitaboocloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.IconDrawable;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.ResetPasswordServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.lang.reflect.Field;

import org.json.JSONException;

/**
 * <h1>ForgotPasswordActivity</h1> This class is responsible resetting
 * credential of the user.
 * 
 * <b>Note:</b> Giving the suitable alert message for success and fail for
 * forgot password.
 * 
 *
 */
public class ForgotPasswordActivity extends Activity {


	/**
	 * These are filled in by init and restyled by setTheme, so init must run first.
	 */
	private LinearLayout mOverlayPanel, mEnteremailLabel, mInputPanelLayout, mBottom_label;
	private TextView mForgotpswTitle,mLabelTxt;
	private EditText mEmailaddress;
	private Button mSendBtn;
	/**
	 * Holds the trimmed address most recently sent with a reset request.
	 */
	private String strEmailAddress;
	private ImageView imglogo;
	private View mView;

	private final int EMAIL_MAX_CHARACTERS = 255;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws, so this runs
		// ahead of the layout.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_forgotpassword);

		init();
		// Runs after init because it styles the fields that init looks up.
		setTheme();
	}


	/**
	 * initilization view
	 * */
	private void init() {
		// Uses the same icon font as the email icon in setTheme, so the powered-by glyph in
		// POWEREDBY_LOGO_IC_TEXT renders as an icon.
		Typeface bookshelfTypeFace = Typefaces.get(this,
				getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		
		mOverlayPanel = (LinearLayout) findViewById(R.id.overlay_panel);
		mEmailaddress = (EditText) findViewById(R.id.emailaddress_edttext);
		mSendBtn = (Button) findViewById(R.id.btnsend_forgotpsw);
		mForgotpswTitle = (TextView) findViewById(R.id.forgotpassword_title);
		mEnteremailLabel = (LinearLayout) findViewById(R.id.enteremail_label_panel);
		mInputPanelLayout = (LinearLayout)findViewById(R.id.input_panel);
		mLabelTxt = (TextView) findViewById(R.id.label_txt);
		mBottom_label = (LinearLayout) findViewById(R.id.bottom_label_container);
		/** Layout for the "powered by" branding */
		final TextView poweredByIcon = (TextView) findViewById(R.id.poweredBy_text);
		poweredByIcon.setTypeface(bookshelfTypeFace);
		poweredByIcon.setAllCaps(false);
		poweredByIcon.setText(ShelfUIConstants.POWEREDBY_LOGO_IC_TEXT);
		TextView tvPowerdBy = ((TextView) findViewById(R.id.tvPowerByID));
		// Color.parseColor throws IllegalArgumentException if the theme string is not a valid
		// colour such as "#RRGGBB", which would abort onCreate.
		tvPowerdBy.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getTextColor()));
		poweredByIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getBottomPanel().getIconsColor()));
		
		mView = findViewById(R.id.view);
		try {
			// There is no public setter for the cursor drawable on this API level, so the private
			// TextView field is written through reflection. Any failure is swallowed and the
			// platform cursor stays.
			Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
			field.setAccessible(true);
			field.set(mEmailaddress, R.drawable.cursor); //Use the custom cursor drawable for the email field
		} catch (Exception e) {}

		mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickOnForgotpassword();
			}
		});

		// Accepts every edit as typed by returning null. When the inserted text is exactly one
		// space, it first rewrites the field to its trimmed content and restores the earlier
		// selection.
		InputFilter inputStartSpaceFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

				if (source.equals(" ")){
					int selectionStart = mEmailaddress.getSelectionStart();
					int selectionEnd = mEmailaddress.getSelectionEnd();
					mEmailaddress.setText(mEmailaddress.getText().toString().trim());
					mEmailaddress.setSelection(selectionStart, selectionEnd);
				}
				return null;
			}

		};
		mEmailaddress.setFilters(new InputFilter[] { inputStartSpaceFilter });
		mEmailaddress.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable emailadd) { }
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The button is live only when the trimmed text is non-empty. For example, "   "
				// gives length 0 and leaves it dimmed at 0.7 and disabled.
				if (s.toString().trim().length() > 0){
					mSendBtn.setAlpha(1f);
					mSendBtn.setEnabled(true);
				}else{
					mSendBtn.setAlpha(0.7f);
					mSendBtn.setEnabled(false);
				}
					
			}
		});
	}

	/**
	 * set theme to UI
	 * */
	private void setTheme() {

		imglogo = (ImageView)findViewById(R.id.imglogo);
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_parent);

		// The background is looked up by resource name at run time, so a drawable named
		// background_portrait must exist in this package.
		layout.setBackground(getResources().getDrawable(getResources().getIdentifier("background_portrait", "drawable", getPackageName())));

		mEmailaddress.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightForgotPassword().getHintTextColor()));
		mEnteremailLabel.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightForgotPassword().getInputPanel().getBackground()));
		mBottom_label.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightForgotPassword().getInputPanel().getBackground()));
		// The theme stores opacity as a string, so Float.valueOf turns a value such as "0.8" into
		// the alpha. A non-numeric value throws NumberFormatException.
		mBottom_label.setAlpha(Float.valueOf(GlobalDataManager.getInstance().getTheme().getInsightForgotPassword().getInputPanel().getOpacity()));
		mLabelTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightForgotPassword().getDescriptionColor()));
		mInputPanelLayout.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightForgotPassword().getInputPanel().getBackground()));
		mInputPanelLayout.setAlpha(Float.valueOf(GlobalDataManager.getInstance().getTheme().getInsightForgotPassword().getInputPanel().getOpacity()));
		mEnteremailLabel.setAlpha(Float.valueOf(GlobalDataManager.getInstance().getTheme().getInsightForgotPassword().getInputPanel().getOpacity()));
		mForgotpswTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightForgotPassword().getDivider()));
		mView.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightForgotPassword().getDivider()));

		// The cast only works when the button's background in the layout is a shape drawable. Fill
		// and the 3-pixel stroke share one colour, so the border blends into the button.
		GradientDrawable sendBtnDrawable = (GradientDrawable) mSendBtn.getBackground();
		sendBtnDrawable.setColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightForgotPassword().getActionButton().getBackground()));
		sendBtnDrawable.setStroke(3, Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightForgotPassword().getActionButton().getBackground()));
		mSendBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightForgotPassword().getActionButton().getTextColor()));
		// Starts the button faded until the text watcher first fires, which then sets it to 0.7 or
		// 1.
		mSendBtn.setAlpha(0.5f);

		IconDrawable email = new IconDrawable(ForgotPasswordActivity.this,
				getResources().getString(R.string.email_icon_char),
				getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		// Sizes the envelope icon to 18 dp, coloured like the sign-in icons, and places it at the
		// left of the email field.
		email.sizeDp(18).
				color(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightSigninSignUp().getIconColor()));
		mEmailaddress.setCompoundDrawablesWithIntrinsicBounds(email, null, null,null);
	}


	/**
	 * validation email fields and call the forgotPasswordAPI.
	 * */
	private void clickOnForgotpassword() {
		// Only a connected device sends a request. Otherwise the no-internet alert is shown
		// instead.
		if (Utils.isOnline(this)) {
			strEmailAddress = mEmailaddress.getText().toString().trim();
			if (forgotpasswordvalidation(strEmailAddress)) {
				// Locking the field and showing the please-wait label mark the request in flight.
				// Both callbacks undo this when the service replies.
				mEmailaddress.setEnabled(false);
				mSendBtn.setText(getResources().getString(R.string.please_wait));
				KitabooServiceAPI.getObject().getServiceAdapter().resetPasswordOfUser(strEmailAddress,
						new IServiceResponseListener() {
					@Override
					public void requestCompleted(IServiceResponse response) throws JSONException {	
						try {
							// Only a reply tagged as a reset-password request picks success or
							// failure. Any other reply skips straight to restoring the field and
							// label.
							if (response.getResponseRequestType().toString().equals("RESET_PASSWORD_REQUEST")) {
								if (((ResetPasswordServiceResponse)response).isSuccess()) {
									DialogUtils.showOKAlert(null, 1, ForgotPasswordActivity.this, "Success", 
											ForgotPasswordActivity.this.getApplicationContext().getResources().
											getString(R.string.alert_rest_password_success), null);
								} else {
									DialogUtils.displayToast(ForgotPasswordActivity.this, 
											ForgotPasswordActivity.this.getApplicationContext().
											getResources().getString(R.string.forgot_email_send_fail_msg), Toast.LENGTH_LONG, Gravity.CENTER);
								}
							}
							// Runs for any reply type, so the field is re-enabled and the send
							// label restored once the request ends.
							mEmailaddress.setEnabled(true);
							mSendBtn.setText(ForgotPasswordActivity.this.getApplicationContext().
									getResources().getString(R.string.forgotpassword_send));
						}  catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void requestErrorOccured(ServiceException serviceException) {
						// A service error gets the same failure toast as an unsuccessful reply,
						// followed by the same restore of field and label.
						DialogUtils.displayToast(ForgotPasswordActivity.this, 
								ForgotPasswordActivity.this.getApplicationContext().
								getResources().getString(R.string.forgot_email_send_fail_msg), Toast.LENGTH_LONG, Gravity.CENTER);
						mEmailaddress.setEnabled(true);
						mSendBtn.setText(ForgotPasswordActivity.this.getApplicationContext().
								getResources().getString(R.string.forgotpassword_send));
					}
				});
			}
		} else {
			// Skipping the alert while the activity is finishing avoids attaching a dialog to a
			// window that is going away.
			if(!isFinishing())
				DialogUtils.showOKAlert(null, 1, this,
						getResources().getString(R.string.alert_title),
						getResources().getString(R.string.no_internet), null);
		}
	}

	/**
	 * open LoginActivity
	 * */
	public void openLoginActivity() {
		// NEW_TASK together with CLEAR_TASK starts the login screen in a fresh task with every
		// earlier activity removed, so back cannot return here.
		Intent intent = new Intent(this, NewLoginScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);

		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * validate email field.
	 * */
	private boolean forgotpasswordvalidation(String email) {
		// Clears any error message left on the email field before the request is sent.
		mEmailaddress.setError(null);
		return true;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide animation is set after super.onBackPressed so it replaces the default
		// transition for this finish.
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
	}
	
}
