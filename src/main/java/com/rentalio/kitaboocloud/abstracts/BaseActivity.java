package com.rentalio.kitaboocloud.abstracts;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the bookshelf's Activities.
 */
public abstract class BaseActivity extends AppCompatActivity {

	/**
	 * True while a book is being opened in the reader, so that a second tap does not open
	 * another one.
	 */
	public static boolean isReaderOpen = false;
}
