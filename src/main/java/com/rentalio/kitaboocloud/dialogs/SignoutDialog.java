/*
 * Builds an anchored popup that offers sign-out, profile settings and help, and routes clicks on
 * those buttons. A caller constructs it with a Context, calls initView to inflate the layout and
 * create the PopupWindow, calls setData to store the login view and show the user name, and then
 * calls showHidePopup to toggle the popup. Sign-out goes through a yes/no alert whose positive
 * answer logs the current user out in the database before it notifies the SignOutListner. Help
 * closes the popup and is passed straight to that listener.
 */
package com.rentalio.kitaboocloud.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.SettingActivity;
import com.rentalio.kitaboocloud.controller.UserController;

public class SignoutDialog implements
		android.view.View.OnClickListener, OnDialogYesNoActionListner {

	private PopupWindow 			_signOutPopup;
	private TextView			 	_txtusername;
	private Button 					_btnsignout;
	private Button 					_btnprofilesetting;
	private Button 					_btnHelp;
	private View 					_mView;
	private ImageView				_imgPointer;

	private View					_btnLogin;
	private String 					selectedFilter;

	private Context _mContext;

	private SignOutListner _listner;

	
	public SignoutDialog(Context pContext) {
		_mContext=pContext;
	}
	
	

	int widhth=100;
	public void setwidth(int pWidth){
		widhth=pWidth;
	}
	public void setOnSignOut(SignOutListner pListner)
	{
		_listner=pListner;
	}
	
	/**
	 * Must run before setData, showHidePopup, dismiss and onClick, because they all use the views
	 * and the popup created here.
	 */
	public void initView()
	{
		LayoutInflater layoutInflater 	= (LayoutInflater) _mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_mView = layoutInflater.inflate(R.layout.userlogout_popup, null);
		
		final float scale = _mContext.getResources().getDisplayMetrics().density;
		// The popup is 262 dp wide in pixels, so at density 2.0 it is 524 px wide.
		int width=(int) (262*scale);

		_signOutPopup		=	new PopupWindow(_mView, width,LayoutParams.WRAP_CONTENT);
		_signOutPopup.setContentView(_mView);
		_txtusername		= 	(TextView) _mView.findViewById(R.id.txtusername);
		_btnsignout =(Button) _mView.findViewById(R.id.btnsignout);
		_btnsignout.setBackgroundColor(_mContext.getResources().getColor(R.color.signOutButtonBackground));
		_btnsignout.setOnClickListener(this);
		
		_btnprofilesetting=(Button) _mView.findViewById(R.id.btnprofilesetting);
		_btnHelp = (Button) _mView.findViewById(R.id.btnhelp);
		_btnHelp.setBackgroundColor(_mContext.getResources().getColor(R.color.helpButtonButtonBackground));
		_imgPointer=(ImageView) _mView.findViewById(R.id.imgPointer);
		_btnHelp.setOnClickListener(this);
		_btnprofilesetting.setOnClickListener(this);
		// isVisible turns VISIBLE into GONE when the show_profile_setting resource is false, so
		// configuration can hide the profile button.
		_btnprofilesetting.setVisibility(isVisible(View.VISIBLE));
		
		_signOutPopup.setOutsideTouchable(true);
		_signOutPopup.setFocusable(true);
		// PopupWindow needs a background drawable for setOutsideTouchable to dismiss it on outside
		// touches on older platform versions.
		_signOutPopup.setBackgroundDrawable(new BitmapDrawable());
		applySetting();
	}

	/**
	 * Hides the help button when the isHelpvisible resource is false. If it stays visible, the
	 * button is disabled and drawn at half opacity when the stored bookshelf type equals MOBILE,
	 * ignoring case; otherwise it is enabled at full opacity.
	 */
	private void applySetting() {
		if(!_mContext.getResources().getBoolean(R.bool.isHelpvisible))
		{
			_btnHelp.setVisibility(View.GONE);
		}
		
		if(_btnHelp.getVisibility()==View.VISIBLE)
		{
			if(Utils.getSharedPreferenceStringValue(_mContext, "myPrefs", Constants.BOOKSHELF_TYPE, "").equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString()) )
			{
				_btnHelp.setEnabled(false);
				_btnHelp.setAlpha(0.5f);
			}
			else
			{
				_btnHelp.setEnabled(true);
				_btnHelp.setAlpha(1.0f);
			}
		}
		
	}

	private int isVisible(int i) {
		if(!_mContext.getResources().getBoolean(R.bool.show_profile_setting))
			return View.GONE;
		return i;
	}

	/**
	 * Must be called before showHidePopup, which reads the measured width of the stored view. The
	 * string concatenation turns a null name into the text "null".
	 */
	public void setData(View pView,String pUserName)
	{
		_btnLogin=pView;
		_txtusername.setText(""+pUserName);
	}
	
	/**
	 * Works as a toggle: a showing popup is dismissed and the method returns false; otherwise the
	 * popup opens below the anchor and the method returns true.
	 */
	public boolean showHidePopup(View pAnchor)
	{
        if(_signOutPopup.isShowing())
        {
            dismiss();
            return false;
        }
        
        final float scale = _mContext.getResources().getDisplayMetrics().density;

        // The horizontal offset is 252 dp minus the login view's measured width, applied
        // negatively to shift the popup left. At density 2.0 with a 100 px button, x = 504 - 100 =
        // 404, so the popup moves 404 px left and 20 px up.
        int x=(int) (252*scale);
        x=x-_btnLogin.getMeasuredWidth();
        int yOff=(int) (10*scale);
        _signOutPopup.showAsDropDown(pAnchor, -x,-yOff);
        return true;
	}
	
	public String getselectedItem()
	{
		return selectedFilter;
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btnsignout)
		{
			
			// The popup closes before the alert opens. This object is the alert's listener, so the
			// answer comes back to onPostiveClick or onNegativeClick.
			dismiss();
			DialogUtils.showYesNoAlert(v, _mContext, _mContext.getResources().getString(R.string.alert_signout_title), _mContext.getResources().getString(R.string.alert_signout_message), SignoutDialog.this);
		}
		else if(v.getId()==R.id.btnprofilesetting)
		{
			_mContext.startActivity(new Intent(_mContext, SettingActivity.class));
			dismiss();
		}
		else if(v.getId()==R.id.btnhelp)
		{
			dismiss();
			// Help is only acted on through the listener; with none set, the click only closes the
			// popup.
			if(_listner!=null)
				_listner.onHelp();
		}
	}
	
	public void dismiss()
	{
		_signOutPopup.dismiss();
		
	}
	
	/**
	 * Returns false before initView has created the popup.
	 */
	public boolean isShowing()
	{
		if(_signOutPopup!=null)
		return _signOutPopup.isShowing();
		return false;
	}
	
	/**
	 * Set through setOnSignOut. onSignOut fires after the database logout, and onHelp fires after
	 * the popup has closed.
	 */
	public interface SignOutListner
	{
		void onSignOut();
		void onHelp();
	}



	@Override
	public void onPostiveClick(Object pTag) {
		// Logs out, in the database, the user that UserController currently holds, then tells the
		// listener if one is set.
		DBController.getInstance(_mContext).getManager().logoutUserByID(UserController.getInstance(_mContext).getUserVO().getUserID());
		if(_listner!=null)
			_listner.onSignOut();
	}



	/**
	 * Declining changes nothing; the popup was already dismissed when sign-out was clicked.
	 */
	@Override
	public void onNegativeClick(Object pTag) {
		
	}
}
