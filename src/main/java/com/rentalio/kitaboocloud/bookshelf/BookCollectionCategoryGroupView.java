package com.rentalio.kitaboocloud.bookshelf;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;
import com.rentalio.kitaboocloud.views.BookCollectionPreviewLayout;
import com.rentalio.service.datamodel.UserBookVO;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * One row of a shelf tab: the category's name, a "view all" link to its tab and its books as
 * cards (BookCollectionBookView).
 */
public class BookCollectionCategoryGroupView extends LinearLayout {

	/**
	 * Told when the user asks to see every book of a category (moves to that category's tab).
	 */
	public interface ICategoryGroupViewListner {
		void viewAllBooksUnderCategory(String category);
	}

	private final Context mContext;
	private final BookShelfTabFragment mTabFragment;
	private final boolean isRecentlyViewOrDownloadTab;
	private final LinearLayout mBooksContainer;
	private final ArrayList<BookCollectionBookView> mCards = new ArrayList<BookCollectionBookView>();
	private ArrayList<UserBookVO> mBooks = new ArrayList<UserBookVO>();
	private int mDownloadPosition = -1;
	private BookCollectionPreviewLayout mCollectionPreview;

	public BookCollectionCategoryGroupView(Context context, BookShelfTabFragment tabFragment, boolean isRecentlyViewOrDownloadTab) {
		super(context);
		mContext = context;
		mTabFragment = tabFragment;
		this.isRecentlyViewOrDownloadTab = isRecentlyViewOrDownloadTab;
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.shelf_category_row, this);
		mBooksContainer = (LinearLayout) findViewById(R.id.shelf_row_books);
	}

	/**
	 * Shows the category: its name, and one card per book. showViewAll adds the link to the
	 * category's own tab (rows of the All tab).
	 */
	public void setData(final UserCategoryVO category, boolean showViewAll, final ICategoryGroupViewListner listener) {
		TextView title = (TextView) findViewById(R.id.shelf_row_title);
		title.setText(category.getCatagoryName());
		TextView viewAll = (TextView) findViewById(R.id.shelf_row_view_all);
		viewAll.setVisibility(showViewAll && listener != null ? View.VISIBLE : View.GONE);
		viewAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.viewAllBooksUnderCategory(category.getCatagoryName());
			}
		});
		mBooks = category.getCategoryBooks() != null ? category.getCategoryBooks() : new ArrayList<UserBookVO>();
		mBooksContainer.removeAllViews();
		mCards.clear();
		for (int i = 0; i < mBooks.size(); i++) {
			UserBookVO book = mBooks.get(i);
			BookCollectionBookView card = new BookCollectionBookView(mContext, book.getCurrentState(), book, this, isRecentlyViewOrDownloadTab, mTabFragment);
			card.setData(book, i);
			mBooksContainer.addView(card);
			mCards.add(card);
		}
	}

	public ArrayList<BookCollectionBookView> getCards() {
		return mCards;
	}

	/**
	 * Starts the download of the book of the card at position: it needs a connection and the
	 * storage permission (asked with request code 1); an old copy of the book is removed first.
	 */
	public void initiateDownload(UserBookVO book, int position) {
		mDownloadPosition = position;
		if (!Utils.isOnline(mContext)) {
			DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.no_internet), android.widget.Toast.LENGTH_SHORT, android.view.Gravity.CENTER);
			return;
		}
		if (!Utils.checkForM() || ActivityCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[0]) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
			File old = new File(Utils.getBookFolderPathCompat("" + book.getBookID(), book.getBookISBN()));
			if (old.exists() && !book.isBookDownloaded()) {
				FileUtils.deleteQuietly(old);
			}
			DownloadController.getInstance(mContext).getDownloadManager().addToQue(book, UserController.getInstance(mContext).getUserVO().getUserID(), (BookShelfActivity) mContext);
		} else {
			((BookShelfActivity) mContext).setPendingDownload(book);
			ActivityCompat.requestPermissions((BookShelfActivity) mContext, Constants.PERMISSIONS_STORAGE, 1);
		}
	}

	/**
	 * Opens the preview of the card at position: under the row, the books of a collection whose
	 * books the card has loaded (setBookCollections); else the book's more-info preview.
	 */
	public void initiatePreviewOpen(int position, boolean isCollection) {
		if (position < 0 || position >= mBooks.size()) {
			return;
		}
		UserBookVO book = mBooks.get(position);
		if (book.getBookCollections() != null && !book.getBookCollections().isEmpty()) {
			mTabFragment.closeCollectionPreviewLayout();
			mCollectionPreview = new BookCollectionPreviewLayout(mContext);
			LayoutInflater.from(mContext).inflate(R.layout.download_collection_preview, mCollectionPreview, true);
			((TextView) mCollectionPreview.findViewById(R.id.title)).setText(book.getBookCollectionTitle());
			((GridView) mCollectionPreview.findViewById(R.id.collection_grid)).setAdapter(
					new InnerBookCollectionAdapter(new ArrayList<IBook>(book.getBookCollections()), mContext, mCollectionPreview, null));
			addView(mCollectionPreview);
			return;
		}
		mTabFragment.showMoreInfo(book);
	}

	/**
	 * Closes the collection's books opened under this row, if any.
	 */
	public void closeCollectionPreview() {
		if (mCollectionPreview != null) {
			removeView(mCollectionPreview);
			mCollectionPreview = null;
		}
	}

	/**
	 * Remembers the card whose download was tapped last.
	 */
	public void downloadbookposition(int position, boolean isDownloading) {
		mDownloadPosition = position;
	}

	public int getDownloadPosition() {
		return mDownloadPosition;
	}

	/**
	 * The card showing that book in this row; null when none does.
	 */
	public BookCollectionBookView findCard(long bookId) {
		for (BookCollectionBookView card : mCards) {
			IBook book = card.getData();
			if (book != null && book.getBookID() == bookId) {
				return card;
			}
		}
		return null;
	}

}
