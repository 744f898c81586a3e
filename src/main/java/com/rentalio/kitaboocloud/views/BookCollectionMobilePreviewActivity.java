package com.rentalio.kitaboocloud.views;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.controller.UserController;

import java.util.ArrayList;

/**
 * The phone's screen of a collection (started with the extra "bookID"): the collection's books in
 * a grid of BookCollectionInnerBookViews. The book, with its getBookCollections filled, is handed
 * over through the book manager's setBookWithMobileBookColl before the start.
 */
public class BookCollectionMobilePreviewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_collection_preview);
		IBook book = UserController.getInstance(this).getBookManager().getBookWithMobileBookColl();
		((TextView) findViewById(R.id.title)).setText(book.getBookCollectionTitle());
		InnerBookCollectionAdapter adapter = new InnerBookCollectionAdapter(null, this, this);
		adapter.setData(new ArrayList<IBook>(book.getBookCollections()));
		((GridView) findViewById(R.id.collection_grid)).setAdapter(adapter);
	}
}
