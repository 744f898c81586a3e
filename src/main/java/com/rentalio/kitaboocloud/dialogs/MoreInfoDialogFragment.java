package com.rentalio.kitaboocloud.dialogs;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IDownloadable;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.service.datamodel.UserBookVO;

/**
 * The more-info preview of a book on tablets: thumbnail, title, author and description, and one
 * button that opens the book when it is downloaded and downloads it otherwise.
 */
public class MoreInfoDialogFragment extends DialogFragment {

	/**
	 * The card the preview was opened from: it runs the download and follows the favourite mark.
	 */
	public interface BookViewActionListener {
		void OnDownloadAction();

		void changeBookFavouriteState();
	}

	private Context mContext;
	private UserBookVO mBook;
	private BookShelfTabFragment mTabFragment;
	private BookViewActionListener mListener;
	private Button mActionButton;

	public MoreInfoDialogFragment() {
	}

	public MoreInfoDialogFragment(Context context, UserBookVO book, String categoryName, BookShelfTabFragment tabFragment) {
		mContext = context;
		mBook = book;
		mTabFragment = tabFragment;
	}

	public void setListener(BookViewActionListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shelf_moreinfo_dialog, container, false);
		if (mBook == null) {
			return view;
		}
		new LrImageLoader(mContext).display(mBook.getBookID(), mBook.getThumbURI(), (ImageView) view.findViewById(R.id.shelf_moreinfo_thumb), R.drawable.placeholder);
		((TextView) view.findViewById(R.id.shelf_moreinfo_title)).setText(mBook.getBookTitle());
		((TextView) view.findViewById(R.id.shelf_moreinfo_author)).setText(mBook.getAuthorName());
		((TextView) view.findViewById(R.id.shelf_moreinfo_description)).setText(mBook.getDescription());
		mActionButton = (Button) view.findViewById(R.id.shelf_moreinfo_action);
		updateActionButton();
		mActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null && !mBook.isBookDownloaded()) {
					mListener.OnDownloadAction();
				} else if (mTabFragment != null) {
					mTabFragment.openBookFromSearch(mBook);
				}
				dismiss();
			}
		});
		return view;
	}

	private void updateActionButton() {
		if (mActionButton != null) {
			mActionButton.setText(mBook.isBookDownloaded() ? R.string.open : R.string.download);
		}
	}

	/**
	 * The book of a search result was downloaded: the button now opens it.
	 */
	public void downloadInBookshelfSearchCompleted(IBook book) {
		if (mBook != null && book != null && book.getBookID() == mBook.getBookID()) {
			mBook.setBookDownloaded(true);
			updateActionButton();
		}
	}

	/**
	 * The book of a search result was deleted: the button downloads it again.
	 */
	public void bookFromSearchMoreInfoDeleted() {
		if (mBook != null) {
			mBook.setBookDownloaded(false);
			updateActionButton();
		}
	}

	public void searchMoreInfoDownloadIntrrupted(IDownloadable book) {
		updateActionButton();
	}
}
