package com.rentalio.kitaboocloud.bookshelf_5_0.login;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.PagerAdapter;

/**
 * The launcher: shows the sign-in page (SignFragment) in a pager.
 */
public class NewLoginScreen extends BaseActivity {

	/**
	 * PagerAdapter builds a page for position 0 (sign in) only.
	 */
	private static final int NUMBER_OF_PAGES = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_login_screen);

		ViewPager pager = (ViewPager) findViewById(R.id.login_pager);
		pager.setAdapter(new PagerAdapter(getSupportFragmentManager(), NUMBER_OF_PAGES));
	}
}
