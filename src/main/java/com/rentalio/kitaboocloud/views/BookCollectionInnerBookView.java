package com.rentalio.kitaboocloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.service.datamodel.UserBookVO;
import com.squareup.picasso.Picasso;

/**
 * One book of a collection, in the phone's collection screen or the tablet's collection preview:
 * its thumbnail and title, with the selection arrow and border InnerBookCollectionAdapter sets.
 */
public class BookCollectionInnerBookView extends FrameLayout {

	private IBook mBook;
	private int mPosition;
	private String customBookID;
	private BookCollectionMobilePreviewActivity mMobilePreview;

	public BookCollectionInnerBookView(Context context, BookState state, IBook book,
			BookCollectionMobilePreviewActivity mobilePreviewLayout, String customBookID) {
		super(context);
		mMobilePreview = mobilePreviewLayout;
		init(book, customBookID);
	}

	public BookCollectionInnerBookView(Context context, BookState state, IBook book,
			BookCollectionPreviewLayout previewLayout, String customBookID) {
		super(context);
		init(book, customBookID);
	}

	private void init(IBook book, String customBookID) {
		this.mBook = book;
		this.customBookID = customBookID;
		LayoutInflater.from(getContext()).inflate(R.layout.download_inner_book_item, this, true);
		findViewById(R.id.rootlayoutbookview).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openPreview();
			}
		});
	}

	/**
	 * A tap shows the book's preview as a shelf card does. The phone's collection screen hands the
	 * book back to the shelf that started it (request code 1002), which shows the preview.
	 */
	private void openPreview() {
		if (mMobilePreview != null) {
			UserController.getInstance(getContext()).getBookManager().setBookFromCategoryToPreview(mBook);
			mMobilePreview.setResult(Activity.RESULT_OK, new Intent().putExtra("previewBookID", mBook.getBookID()));
			mMobilePreview.finish();
		} else {
			((BookShelfActivity) getContext()).previewBook((UserBookVO) mBook);
		}
	}

	/**
	 * Shows the book's title and thumbnail.
	 */
	public void setData(IBook book, int position) {
		this.mBook = book;
		this.mPosition = position;
		((TextView) findViewById(R.id.txtBookTitle)).setText(book.getBookTitle());
		if (book.getThumbURI() != null && !book.getThumbURI().isEmpty()) {
			Picasso.with(getContext()).load(book.getThumbURI()).into((ImageView) findViewById(R.id.bookThumbImage));
		}
	}

	public LinearLayout getImageContainer() {
		return (LinearLayout) findViewById(R.id.rootlayoutbookview);
	}

	public View getArrowSelector() {
		return findViewById(R.id.arrowSelector);
	}

	public FrameLayout getImageBorder() {
		return (FrameLayout) findViewById(R.id.maincontainer);
	}
}
