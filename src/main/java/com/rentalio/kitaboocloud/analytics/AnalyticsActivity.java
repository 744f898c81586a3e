package com.rentalio.kitaboocloud.analytics;

import android.os.Bundle;
import android.widget.TextView;

import com.rentalio.kitaboocloud.abstracts.BaseActivity;

/**
 * The statistics screen of one book, started from the card's overflow popup with the extras
 * BookID, BookIsbn, BookName, BookThumbUrl, book_type, author_name, classID and isVideo.
 * It shows the book's name.
 */
public class AnalyticsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("BookName"));
		setContentView(title);
	}
}
