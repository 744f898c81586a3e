package com.rentalio.kitaboocloud;

import android.os.Bundle;
import android.widget.TextView;

import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.controller.UserController;

/**
 * The profile setting opened from the user popup: it shows the signed-in user's name and email.
 */
public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		((TextView) findViewById(R.id.setting_user_name)).setText(UserController.getInstance(this).getUserVO().getDisplayName());
		((TextView) findViewById(R.id.setting_user_email)).setText(UserController.getInstance(this).getUserVO().getEmail());
	}
}
