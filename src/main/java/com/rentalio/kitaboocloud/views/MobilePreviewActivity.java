package com.rentalio.kitaboocloud.views;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.squareup.picasso.Picasso;

/**
 * The phone's preview of one book (started with the extra "bookID"): its thumbnail, title and
 * description. The book is handed over through the book manager's setBookFromCategoryToPreview
 * before the start.
 */
public class MobilePreviewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_mobile_preview);
		IBook book = UserController.getInstance(this).getBookManager().getBookFromCategoryToPreview();
		((TextView) findViewById(R.id.book_title_txt)).setText(book.getBookTitle());
		((TextView) findViewById(R.id.description_label)).setText(book.getDescription());
		if (book.getThumbURI() != null && !book.getThumbURI().isEmpty()) {
			Picasso.with(this).load(book.getThumbURI()).into((ImageView) findViewById(R.id.docket_thumbnail));
		}
	}
}
