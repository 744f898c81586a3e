package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.os.Bundle;
import android.widget.TextView;

import com.rentalio.kitaboocloud.abstracts.BaseActivity;

/**
 * The bookshelf, started after sign in. Its tabs and cards are not here yet: the screen shows its
 * name only.
 */
public class BookShelfActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(getClass().getSimpleName());
		setContentView(title);
	}
}
