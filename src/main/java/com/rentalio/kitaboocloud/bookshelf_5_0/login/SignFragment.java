/*
 * Runs the sign-in screen: onCreateView inflates the layout and init finds the widgets, themes
 * them from GlobalDataManager's sign-in section, and wires the click, focus, text and filter
 * listeners. A sign-in click checks the connection and non-empty input, disables the form, calls
 * logoutAllUsers and sends a login request with this fragment as the listener. Replies come back
 * through requestCompleted and requestErrorOccured. A login that succeeds fills the shared
 * UserController user, stores it, loads the user settings and then the categories, and finally
 * opens BookShelfActivity. An expired session during the category fetch either shows an alert that
 * logs the user out or refreshes the token and fetches again.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.IconDrawable;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.kitaboocloud.ForgotPasswordActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.interfaces.UserUpdatedListener;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.rentalio.services.utility.ServiceUtility;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Listens to its own clicks, registers as a UserVO update delegate, and receives the login,
 * category and token-refresh replies; the widget fields and _isPasswordVisible are the only state
 * its callbacks share.
 */
public class SignFragment extends Fragment implements View.OnClickListener,UserUpdatedListener, IServiceResponseListener {
	
	private EditText mSigninEmailEdittxt;
	private EditText mSigninPasswordEdittxt;
	private Button mSigninBtn;
	/**
	 * mShowPasswordtxt is the preview toggle; its glyph switches between the ENABLE and DISABLE
	 * preview texts in togglePasswordVisibility.
	 */
	private TextView mFacebookicontext, mForgotPassword, mShowPasswordtxt;
	private Typeface mTypeface;
	private LinearLayout mFacebookTxtContainer;
	private TextView mFBlogintxt, mORtxt, mGooglelogintxt;
	
	private final int USER_NAME_CHARACTER_UPER_LIMIT = 125;
	private final int PASSWORD_CHARACTER_UPER_LIMIT = 25;
	private final int PASSWORD_CHARACTER_LOWER_LIMIT = 1;
	private final String EMAIL_REGULAR_EXPRESSION ="^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is inflated without attaching (false) because the fragment manager adds the
		// returned view to the container itself.
		View rootView = inflater.inflate(R.layout.signin_fragment, container, false);

		// The views must be wired before the view is returned, so that the first text change or
		// click already reaches the listeners.
		init(rootView);

		return rootView;
	}

	/**
	 * The views are looked up first because setTheme, setListener, removeError and both filters
	 * dereference these fields, and a reordering would throw NullPointerException.
	 */
	private void init(View view) {

		mSigninEmailEdittxt = (EditText) view.findViewById(R.id.signin_email_edittxt);
		mSigninPasswordEdittxt = (EditText) view.findViewById(R.id.signin_password_edittext);
		mSigninBtn = (Button) view.findViewById(R.id.signin_btn);
		mFacebookicontext = (TextView) view.findViewById(R.id.facebook_icon_txt);
		mFacebookTxtContainer = (LinearLayout) view.findViewById(R.id.facebook_txt_container);
		mForgotPassword = (TextView) view.findViewById(R.id.forgotpasswod_txt);
		mFBlogintxt = (TextView) view.findViewById(R.id.loginFB_txt);
		mORtxt = (TextView) view.findViewById(R.id.OR_textview);
		mGooglelogintxt = (TextView) view.findViewById(R.id.google_login_txt);
		mShowPasswordtxt = (TextView) view.findViewById(R.id.txtPreview);
		setTheme();
		setListener();
		removeError();
		
		// When the inserted text equals a single space, the whole field is replaced by its trimmed
		// text and the previous selection is restored; returning null keeps the inserted source as
		// typed.
		InputFilter Emailfilter = new InputFilter() {
			
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				if (source.equals(" ")) {
					int start1 = mSigninEmailEdittxt.getSelectionStart();
					int end1 = mSigninEmailEdittxt.getSelectionEnd();
					mSigninEmailEdittxt.setText(mSigninEmailEdittxt.getText().toString().trim());
					mSigninEmailEdittxt.setSelection(start1, end1);
				}
				return null;
			}
		};
		// Assigning a one-element array makes this filter the field's only InputFilter.
		mSigninEmailEdittxt.setFilters(new InputFilter[] { Emailfilter });
		
		// Behaves like the email filter, applied to the password field.
		InputFilter filterPassword = new InputFilter() {
			
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				if (source.equals(" ")) {
					int start1 = mSigninPasswordEdittxt.getSelectionStart();
					int end1 = mSigninPasswordEdittxt.getSelectionEnd();
					mSigninPasswordEdittxt.setText(mSigninPasswordEdittxt.getText().toString().trim());
					mSigninPasswordEdittxt.setSelection(start1, end1);
				}
				return null;
			}
		};
		mSigninPasswordEdittxt.setFilters(new InputFilter[] { filterPassword });
	}
	
	/**
	 * the purpose of this method is to set listeners to the view.
	 */
	private void setListener() {
		// All four views are routed to onClick, which tells them apart by view id.
		mSigninBtn.setOnClickListener(this);
		mFacebookTxtContainer.setOnClickListener(this);
		mShowPasswordtxt.setOnClickListener(this);
		mForgotPassword.setOnClickListener(this);
		// The delegate is wrapped in a SoftReference, so the UserVO does not keep this fragment
		// strongly reachable.
		UserController.getInstance(getContext()).getUserVO().addUserUpdatedDelegate(new SoftReference<UserUpdatedListener>(this));
	}
	
	/**
	 * the purpose of this method is to set theme.
	 */
	private void setTheme() {
		//Sets theme for EditText Email
		mSigninEmailEdittxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightSigninSignUp().getInputTextColor()));
		// Every theme colour passes through Color.parseColor, which accepts strings like "#RRGGBB"
		// or "#AARRGGBB" and throws IllegalArgumentException for others; nothing here catches
		// that, so a bad theme value fails view creation.
		mSigninEmailEdittxt.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightSigninSignUp().getHintTextColor()));

		//Sets theme for EditText Password
		mSigninPasswordEdittxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightSigninSignUp().getInputTextColor()));
		mSigninPasswordEdittxt.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightSigninSignUp().getHintTextColor()));

		//Set theme for FB login text
		mFBlogintxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightSigninSignUp().getInputTextColor()));

		//Set theme for OR text
		mORtxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightSigninSignUp().getInputTextColor()));

		//Set theme for Google login text
		mGooglelogintxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightSigninSignUp().getInputTextColor()));

		//Set theme for Button
		GradientDrawable drawable = (GradientDrawable)mSigninBtn.getBackground();
		// The cast requires the button's layout background to be a GradientDrawable, or a
		// ClassCastException is thrown here.
		drawable.setColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightSigninSignUp().getActionButton().getBackground()) );
		// A 3-pixel stroke in the fill colour keeps the outline the same shade as the body.
		drawable.setStroke(3,Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightSigninSignUp().getActionButton().getBackground()));
		mSigninBtn.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightSigninSignUp().getActionButton().getTextColor()));
		// Half alpha gives the dimmed look the text watchers in removeError keep until the fields
		// have text.
		mSigninBtn.setAlpha(0.5f);
		
		//Sets theme for Forgot Password label.
		mForgotPassword.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightSigninSignUp().getForgotpasswordLink()));

		//Sets typeface and theme for Facebook icon.
		mTypeface = Typefaces.get(getActivity(), getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		// The icon glyphs are characters of this font file, so both icon TextViews need this
		// typeface to draw them rather than letters.
		mFacebookicontext.setTypeface(mTypeface);
		mFacebookicontext.setAllCaps(false);
		mFacebookicontext.setText(getResources().getString(R.string.facebook_icon));
		mFacebookicontext.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightSigninSignUp().getInputTextColor()));
		
		//Define drawable fro email edittext
		IconDrawable emailIconDrawable = new IconDrawable(getContext(), getResources().getString(R.string.email_icon_char), getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		// Each IconDrawable draws a single glyph of the bookshelf font, sized 18dp and tinted with
		// the theme icon colour.
		emailIconDrawable.sizeDp(18)
                                         .color(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightSigninSignUp().getIconColor()));

		//Define drawable fro password edittext
		IconDrawable passwordIconDrawable = new IconDrawable(getContext(), getResources().getString(R.string.password_icon_char), getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		passwordIconDrawable.sizeDp(18)
											.color(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightSigninSignUp().getIconColor()));

		//Define drawable for password preview
		new IconDrawable(getContext(), getResources().getString(R.string.txt_preview_char), getResources().getString(R.string.kitaboo_bookshelf_font_file_name))
											.sizeDp(18)
											.color(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightSigninSignUp().getIconColor()));

		// The icons are set as left compound drawables at their intrinsic bounds, so they sit
		// before the typed text.
		mSigninEmailEdittxt.setCompoundDrawablesWithIntrinsicBounds( emailIconDrawable, null, null, null );
		mSigninPasswordEdittxt.setCompoundDrawablesWithIntrinsicBounds( passwordIconDrawable, null, null, null );

        mShowPasswordtxt.setTypeface(mTypeface);
        mShowPasswordtxt.setAllCaps(false);
        // The ENABLE text matches the initial _isPasswordVisible value of false, with the password
        // hidden.
        mShowPasswordtxt.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT);
        mShowPasswordtxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightSigninSignUp().getIconColor()));

		// Sets TextView's private mCursorDrawableRes field by reflection so both fields draw
		// R.drawable.cursor as the caret. If the field is absent or not writable, the exception is
		// printed and the platform's default cursor stays.
		try {
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(mSigninEmailEdittxt, R.drawable.cursor);
			f.set(mSigninPasswordEdittxt, R.drawable.cursor);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * the purpose of this method is to view password.
	 */
	private void togglePasswordVisibility() {
		// Reads the flag after onClick has flipped it, so true means the password must now be
		// shown as plain text.
		if (_isPasswordVisible) {
			mSigninPasswordEdittxt.setInputType(InputType.TYPE_CLASS_TEXT);
			mShowPasswordtxt.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT);
		} else {
			// Hiding needs both the password input variation and the PasswordTransformationMethod
			// to mask the characters again.
			mSigninPasswordEdittxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mSigninPasswordEdittxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
			mShowPasswordtxt.setText(ShelfUIConstants.SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT);
		}

		// After the input type changes, the cursor is moved to the end when the trimmed text is
		// non-empty, so that typing continues after the last character.
		if(mSigninPasswordEdittxt.getText().toString().trim().length() > 0)
			mSigninPasswordEdittxt.setSelection(mSigninPasswordEdittxt.getText().length());
	}

	/**
	 * Holds false while the password is masked; only the preview click in onClick changes it.
	 */
	private boolean _isPasswordVisible = false;

	/**
	 * the purpose of this method is to manage click operation of view.
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; the ids match the views registered in setListener.
		int id = v.getId();

		if (id == R.id.signin_btn) {
			clickOnSignIn();
		}
		else if (id == R.id.facebook_txt_container) {

		}
		else if (id == R.id.forgotpasswod_txt) {
			// Opens the forgot-password screen on top with a custom slide transition; this
			// fragment's activity stays in the back stack.
			Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
		}
		else if (id == R.id.txtPreview) {
			// The flag is flipped before togglePasswordVisibility runs, because that method
			// applies the new value.
			_isPasswordVisible = !_isPasswordVisible;
			togglePasswordVisibility();
		}
	}

	/**
	 * the purpose of this method is to manage sign in click.
	 */
	private void clickOnSignIn() {

		// Connectivity is checked first; offline, the form is put back to its usable state and a
		// network-error toast is shown.
		if (Utils.isOnline(getContext())) {
			String email = mSigninEmailEdittxt.getText().toString().trim();
			// The email is trimmed but the password is passed exactly as typed, including any
			// spaces.
			String password = mSigninPasswordEdittxt.getText().toString();

			if (isDataValid(email, password)) {
				// The fields and the button stay disabled with the "please wait" label until
				// requestCompleted or requestErrorOccured re-enables them.
				mSigninEmailEdittxt.setEnabled(false);
				mSigninPasswordEdittxt.setEnabled(false);
				mSigninBtn.setEnabled(false);
				mSigninBtn.setText(getResources().getString(R.string.please_wait));
				// Runs the DB manager's logoutAllUsers before the request goes out, so it takes
				// effect whether the login then succeeds or fails.
				DBController.getInstance(getContext()).getManager().logoutAllUsers();
				sendSigninRequest(email, password);
			}
			else {
				// Invalid input dims and disables the button, the same state the text watchers use
				// for empty fields.
				mSigninBtn.setAlpha(0.5f);
				mSigninBtn.setEnabled(false);
			}
		}
		else {
			mSigninEmailEdittxt.setEnabled(true);
			mSigninPasswordEdittxt.setEnabled(true);
			mSigninBtn.setEnabled(true);
			mSigninBtn.setText(getResources().getString(R.string.signin_label));
			DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_error), Toast.LENGTH_LONG, Gravity.CENTER);
		}
	}

	/**
	 * the purpose of this method to validate edit text fields.
	 * 
	 * @param email
	 *            (userName).
	 * @param password
	 *            (Password).
	 */
	private boolean isDataValid(String email,String password) {
		// Only emptiness is checked here, not EMAIL_REGULAR_EXPRESSION; for example, email "abc"
		// with password "x" is valid.
		mSigninEmailEdittxt.setError(null);
		
		// The password error is cleared only when a password is present, so an existing error
		// stays on an empty field.
		if(!password.isEmpty()) {
			mSigninPasswordEdittxt.setError(null);
		}
		
		if (email.isEmpty() || password.isEmpty()) {
			return false;
		}
		return true;
	}
	
	/**
	 * the method clears errors on edit text fields and enables the sign in button once input is present.
	 * 
	 */
	public void removeError() {
		// Besides clearing current errors, this installs the focus and text listeners; init calls
		// it once.
		mSigninEmailEdittxt.setError(null);
		mSigninPasswordEdittxt.setError(null);

		// Focusing either field clears the error shown on the other one.
		mSigninEmailEdittxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					mSigninPasswordEdittxt.setError(null);
				}
			}
		});
		
		mSigninPasswordEdittxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					mSigninEmailEdittxt.setError(null);
				}
			}
		});

		mSigninEmailEdittxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The button is enabled only when both trimmed fields are non-empty; for example,
				// email "a" with password "  " keeps it dimmed and disabled.
				String email = mSigninEmailEdittxt.getText().toString().trim();
				String password = mSigninPasswordEdittxt.getText().toString().trim();
				
				if (!email.isEmpty() && !password.isEmpty()) {
					mSigninBtn.setAlpha(1.0f);
					mSigninBtn.setEnabled(true);
				} else {
					mSigninBtn.setAlpha(0.5f);
					mSigninBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Any edit clears both field errors before the text changes.
				mSigninEmailEdittxt.setError(null);
				mSigninPasswordEdittxt.setError(null);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	
		mSigninPasswordEdittxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the password text is checked here. With an empty email, typing a password
				// enables the button, and the click then fails isDataValid, which dims and
				// disables it again.
				if (s.toString().trim().length() > 0) {
					mSigninBtn.setAlpha(1.0f);
					mSigninBtn.setEnabled(true);
				} else {
					mSigninBtn.setAlpha(0.5f);
					mSigninBtn.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				mSigninEmailEdittxt.setError(null);
				mSigninPasswordEdittxt.setError(null);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * the purpose of this method is to handle responses from server.
	 */
	@Override
	public void requestCompleted(IServiceResponse response) {
		// The reply is dispatched on its request type: login, category fetch, or token refresh.
		if (response.getResponseRequestType().equals(Constants.SERVICETYPES.LOGINREQUEST)) {
			try{
				LoginResponse loginResponse = (LoginResponse) response;
				if (loginResponse.isSuccess()) {
					// Set the user details in the user controller
					UserController.getInstance(getContext()).fillUserVOFromResponse(loginResponse.getUserVoFromResponse());
					// The session is recorded on the shared UserVO with the trimmed password, the
					// current epoch milliseconds as login time, and the registered-from-server
					// mark.
					long currentTimeInMilliSeconds = System.currentTimeMillis();
					UserController.getInstance(getContext()).getUserVO().setPassword(mSigninPasswordEdittxt.getText().toString().trim());
					UserController.getInstance(getContext()).getUserVO().setLoginTime(currentTimeInMilliSeconds);
					UserController.getInstance(getContext()).getUserVO().setRegisteredFromServer(true);
					// Both preference flags are reset to false so the next book-list load starts
					// fresh for this user.
					Utils.insertSharedPreferenceBooleanValue(getContext(),"sessionErrorOccurForBookListService", false);
					Utils.insertSharedPreferenceBooleanValue(getContext(),"getFirstBunchOfBooksForEachCat", false);

					//Store user information in db
					UserVO userVo = loginResponse.getUserVoFromResponse();
					userVo.setPassword(mSigninPasswordEdittxt.getText().toString().trim());
					DBController.getInstance(getActivity()).getManager().insertUser(userVo);
					
					// The login token drives both the settings call and the category fetch that
					// follows it.
					fetchUserSettingsThenCategories(loginResponse.getToken());
				} else {
					// On a failed login, the stored user matching the current user name is looked
					// up. If it has a non-empty name and is not marked registered-from-server, the
					// flow continues as a login but fetches the categories directly, skipping the
					// settings call.
					UserVO _user = (UserVO)DBController.getInstance(getContext()).getManager().isAnyUserExist(UserController.getInstance(getContext()).getUserVO().getUserName());
					if(_user.getUserName()!=null && !_user.getUserName().isEmpty() && !_user.isRegisteredFromServer()){

						UserController.getInstance(getContext()).fillUserVOFromResponse(loginResponse.getUserVoFromResponse());
						Utils.insertSharedPreferenceBooleanValue(getContext(),"sessionErrorOccurForBookListService", false);
						Utils.insertSharedPreferenceBooleanValue(getContext(),"getFirstBunchOfBooksForEachCat", false);

						DBController.getInstance(getActivity()).getManager().insertUser(loginResponse.getUserVoFromResponse());

						KitabooServiceAPI.getObject().getServiceAdapter()
								.fetchCategory(loginResponse.getToken(),SignFragment.this);
					}else {
						mSigninEmailEdittxt.setEnabled(true);
						mSigninPasswordEdittxt.setEnabled(true);
						mSigninBtn.setEnabled(true);
						mSigninBtn.setText(getResources().getString(R.string.signin_label));
						// The response's string form is parsed as JSON; a parse error or missing
						// key falls into the catch below.
						JSONObject object = new JSONObject(response.toString());
						if (Constants.IS_READ_RESPONSEMSG) {
							// With IS_READ_RESPONSEMSG set, the message comes from the error code
							// of the first "invalidFields" entry; otherwise the server's "message"
							// text is shown.
							HashMap<String, Integer> map = (HashMap<String, Integer>) ServiceUtility.jsontoMap(object.getJSONObject("invalidFields"));
							Set<Map.Entry<String, Integer>> set = map.entrySet();

							DialogUtils.showOKAlert(null, 1, getActivity(),
										getResources().getString(R.string.alert_title),
										Utils.getMessageForError(getActivity(), set.iterator().next().getValue()), null);
                        } else {
							String alertMessage = object.getString("message");
							DialogUtils.showOKAlert(null, 1, getActivity(),
									getResources().getString(R.string.alert_title), alertMessage, null);
						}
					}

				}
			}catch (Exception e) {
				// Any failure in the login handling, including bad casts or JSON, restores the
				// form and shows the message for code 400.
				e.printStackTrace();
				mSigninEmailEdittxt.setEnabled(true);
				mSigninPasswordEdittxt.setEnabled(true);
				mSigninBtn.setEnabled(true);
				mSigninBtn.setText(getResources().getString(R.string.signin_label));
				DialogUtils.displayToast(getContext(), Utils.getMessageForError(getContext(), 400), Toast.LENGTH_LONG, Gravity.CENTER);
			}
		} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
			// The bookshelf opens whether or not the fetch succeeded; only a successful reply
			// stores categories, under the current user ID and client user type.
			Intent intent = new Intent(getContext(), BookShelfActivity.class);
			FetchCategoryResponse categoryResponse = (FetchCategoryResponse) response;
			if (categoryResponse.isSuccess()) {
				Utils.insertSharedPreferenceBooleanValue(getContext(), "isFetchBookListRequestCalled", false);
				ArrayList<UserCategoryVO> categoryList = categoryResponse.getCategoryObjList();
				DBController.getInstance(getContext()).getManager().insertCategories(categoryList,UserController.getInstance(getContext()).getUserVO()
								.getUserID(),UserController.getInstance(getContext()).getUserVO().getClientUserType());

			}
			// NEW_TASK together with CLEAR_TASK starts BookShelfActivity as the root of a fresh
			// task, and the host activity is finished as well.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivityForResult(intent,1001);
			getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			getActivity().finish();
		} else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN) && response.isSuccess()) {
			// the session expired while fetching the categories: ask again with the new token
			UserController.getInstance(getContext()).getUserVO().setToken(((RefreshUserTokenResponse) response).getUserVO().getToken());
			// The refreshed token is written to the database as well as to the in-memory user
			// before the category fetch is repeated with it.
			DBController.getInstance(getContext()).getManager().updateUserToken(UserController.getInstance(getContext()).getUserVO());
			KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(UserController.getInstance(getContext()).getUserVO().getToken(), SignFragment.this);
		}
	}
	
	/**
	 * the purpose of this method is to handle errors returned by the service.
	 */
	@Override
	public void requestErrorOccured(ServiceException exception) {
		// The form is restored before any branch runs, so even the silent return below leaves the
		// user able to retry.
		mSigninEmailEdittxt.setEnabled(true);
		mSigninPasswordEdittxt.setEnabled(true);
		mSigninBtn.setEnabled(true);
		mSigninBtn.setText(getResources().getString(R.string.signin_label));
		if (exception != null) {
			
			if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.LOGINREQUEST)) {
				mSigninEmailEdittxt.setEnabled(true);
				mSigninPasswordEdittxt.setEnabled(true);
				mSigninBtn.setEnabled(true);
				mSigninBtn.setText(getResources().getString(R.string.signin_label));
				String message = null;
				// A login error without invalid fields returns with no message shown.
				if (exception.getInvalidFields() == null || exception.getInvalidFields().isEmpty()) {
					return;
				} else {
					// Only the first entry returned by the map's iterator is examined. Code 101
					// shows the invalid-login toast, key "deviceID" (any case) with code 800 shows
					// the device-limit toast, and any other entry shows the exception's own
					// message.
					Map.Entry<String, Integer> field = (Map.Entry) exception.getInvalidFields().entrySet().iterator().next();
					if (field.getValue() == 101) {
						DialogUtils.displayToast(getContext(), getResources().getString(R.string.msg_invalid_login), Toast.LENGTH_LONG, Gravity.CENTER);
					} else if (field.getKey().toString().equalsIgnoreCase("deviceID") && field.getValue() == 800) {
						// msg_max_authorised_device
						DialogUtils.displayToast(getContext(), getResources().getString(R.string.msg_max_authorised_device), Toast.LENGTH_LONG, Gravity.CENTER);

					} else {
						message = exception.getMessage();
						DialogUtils.displayToast(getActivity(),message, Toast.LENGTH_LONG, Gravity.CENTER);
					}
				}
			} else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
				
				if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {						
					Map.Entry<String, Integer> field = (Map.Entry) exception.getInvalidFields().entrySet().iterator().next();
					// The auto-log-off setting loaded by fetchUserSettingsThenCategories decides
					// this step: if it is on, an expired session ends in the alert; if it is off,
					// the token is refreshed, and the refresh reply in requestCompleted repeats
					// the fetch.
					if (UserController.getInstance(getActivity()).getUserSettings().getIsAutoLogOffEnabled() && (field.getValue() == Constants.SESSION_EXPIRE_ERRORCODE)) {
						showSessionExpiredAlert();
					} else if (field.getValue() == Constants.SESSION_EXPIRE_ERRORCODE && exception.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
						KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(),
								exception.getResponseRequestType().toString(), SignFragment.this);
					} else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
						String message = getActivity().getResources().getString(R.string.alert_session_expired);
						DialogUtils.displayToast(getContext(), message, Toast.LENGTH_SHORT, Gravity.CENTER);
					}
				}
			} else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
				// A failed token refresh ends the session through the expired-session alert.
				showSessionExpiredAlert();
			}
		} else {
			String message;
			// A null exception gets the generic message for code 400.
			message = Utils.getMessageForError(getContext(), 400);
			DialogUtils.displayToast(getContext(), message, Toast.LENGTH_LONG, Gravity.CENTER);
		}
	}
	
	/**
	 * Nothing happens on a user update; the registration in setListener only makes this fragment a
	 * delegate.
	 */
	@Override
	public void userUpdated(boolean isFirstUpdate, boolean isForced)
	{

	}
	
	/**
	 * The user's settings (auto log-off on an expired session and the shelf's other switches) come
	 * first, then the categories; without an answer the settings stay as they are.
	 */
	private void fetchUserSettingsThenCategories(final String token) {
		// A separate adapter built with the client id fetches the user's settings. Success applies
		// them with the false flag, and both success and failure then fetch the categories with
		// the same token. The settings must come first because requestErrorOccured reads the
		// auto-log-off setting when the category fetch fails.
		new com.rentalio.service.adapter.KitabooServiceAdapter(getContext(), getString(R.string.clientid)).getTheamOfUser(token, new com.rentalio.service.Interface.IServiceResponseListener() {
			@Override
			public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
				UserController.getInstance(getContext()).getUserSettings().updateSettingsFromService(((com.rentalio.service.response.UserSetttingResponse) response).getSettingVO(), false);
				KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(token, SignFragment.this);
			}

			@Override
			public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
				KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(token, SignFragment.this);
			}
		});
	}

	/**
	 * the purpose of this method is to show the alert for an expired session.
	 */
	private void showSessionExpiredAlert() {
		// Pressing OK logs out the current user by ID in the database and then starts the launcher
		// screen.
		DialogUtils.showOKAlert(new View(getContext()), 1, getContext(),
				getResources().getString(R.string.alert_title),
				getResources().getString(R.string.alert_session_expired),
				new OnDialogOkActionListner() {
					@Override
					public void onOKClick(View view) {
						DBController.getInstance(getContext()).getManager().logoutUserByID(UserController.getInstance(getContext())
										.getUserVO().getUserID());
						
						//Redirect user to launcher page.
						Utils.startLauncherActivity(getContext());
					}
				});
	}

	/**
	 * the purpose of this method is to generate a request for server for login.
	 * 
	 * @param email
	 *            (UserName)
	 * @param password
	 *            (Password)
	 */
	private void sendSigninRequest(String email, String password) {
		// Connectivity is checked again just before the call. The adapter reports back through
		// this fragment's requestCompleted or requestErrorOccured.
		if (Utils.isOnline(getContext())) {
			KitabooServiceAPI.getObject().getServiceAdapter().login(email, password, this);
		} else {
			DialogUtils.showOKAlert(null, 1, getActivity(),getResources().getString(R.string.alert_title),
					getResources().getString(R.string.no_internet), null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
