/*
 * Builds one bookshelf tab as a vertical list of category rows and keeps it in step with the
 * database, the server and the book previews. The category list comes from the constructor or
 * refreshCategoryAdapter. showRows turns each entry into one BookCollectionCategoryGroupView in
 * mRows and records it in mGroupViews, which findCard, closeCollectionPreviewLayout and the
 * download callbacks search. callGetBookListServiceForScrolledCategory fetches a category's books,
 * stores them, reads them back from the database and passes them through refreshCategoryAdapter;
 * on an expired session it refreshes the token and retries. The tab name set by currentTabDetails
 * decides the tab-specific behaviour of the rows and of favourite handling.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IDownloadable;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.bookshelf_5_0.moreinfo.InsightPreviewDialogForMobile;
import com.rentalio.kitaboocloud.bookshelf_5_0.moreinfo.InsightPreviewDialogForTab;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.datamodel.UserBookVO;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One tab of the bookshelf: its rows (a BookCollectionCategoryGroupView per category row) built
 * from the database, refreshed when the tab is selected, fetched from the server when a category
 * is still empty.
 */
public class BookShelfTabFragment extends Fragment {

	/**
	 * Rows to show, one per entry; never null, since the constructor and refreshCategoryAdapter
	 * ignore a null list.
	 */
	private ArrayList<UserCategoryVO> mCategoryList = new ArrayList<UserCategoryVO>();
	private int mPosition;
	/**
	 * Compared case-insensitively against string resources to tell the All, Downloaded, Recently
	 * viewed and Favourites tabs apart; null until currentTabDetails runs, and while null none of
	 * those checks match.
	 */
	private String mTabName;
	/**
	 * Handed to every row that showRows builds.
	 */
	private BookCollectionCategoryGroupView.ICategoryGroupViewListner mListener;
	/**
	 * True for a user category's tab; false for All, Downloaded, Recently viewed and Favourites.
	 */
	private boolean isUserCategory;
	/**
	 * Null before onCreateView and after onDestroyView, and showRows does nothing while it is
	 * null.
	 */
	private LinearLayout mRows;
	private TextView mEmptyText;
	/**
	 * The dialog showMoreInfo opened, kept so closeCollectionPreviewLayout can dismiss it and the
	 * download callbacks can reach it; null when none is open.
	 */
	private MoreInfoDialogFragment mMoreInfoDialog;
	/**
	 * Holds the rows now in mRows, in the same order; rebuilt by showRows and emptied with the
	 * view.
	 */
	private final ArrayList<BookCollectionCategoryGroupView> mGroupViews = new ArrayList<BookCollectionCategoryGroupView>();

	public BookShelfTabFragment() {
	}

	/**
	 * Keeps the caller's list object itself, so later changes the caller makes to it appear at the
	 * next showRows.
	 */
	public BookShelfTabFragment(ArrayList<UserCategoryVO> categoryList, int position, BookCollectionCategoryGroupView.ICategoryGroupViewListner listener, boolean isUserCategory) {
		if (categoryList != null) {
			mCategoryList = categoryList;
		}
		mPosition = position;
		mListener = listener;
		this.isUserCategory = isUserCategory;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bookshelf_inner_view, container, false);
		mRows = (LinearLayout) view.findViewById(R.id.shelf_rows);
		mEmptyText = (TextView) view.findViewById(R.id.shelf_empty_text);
		// Rows are built here as well as on refresh, because a refresh that arrives before the
		// view exists returns early and is not replayed.
		showRows();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the container keeps later refreshes, such as a late server callback, off a
		// detached view; clearing mGroupViews keeps lookups from finding stale cards.
		mRows = null;
		mGroupViews.clear();
	}

	/**
	 * The tab this fragment shows now: its pager position and name.
	 */
	public void currentTabDetails(int position, String tabName) {
		mPosition = position;
		mTabName = tabName;
	}

	public ArrayList<UserCategoryVO> getCategoryList() {
		return mCategoryList;
	}

	/**
	 * Shows these rows in place of the current ones (a null list keeps the current ones).
	 */
	public void refreshCategoryAdapter(ArrayList<UserCategoryVO> categoryList) {
		if (categoryList != null) {
			mCategoryList = categoryList;
		}
		showRows();
	}

	/**
	 * Rebuilds every row from scratch, discarding old views and records first so rows never
	 * duplicate. Each row gets the Recently-viewed-or-Downloaded flag, and the second setData
	 * argument is true only on the All tab of a non-user category. An empty list shows the
	 * empty-state text instead of rows.
	 */
	private void showRows() {
		if (mRows == null || getActivity() == null) {
			return;
		}
		mRows.removeAllViews();
		mGroupViews.clear();
		boolean isRecentlyOrDownloaded = isRecentlyViewedOrDownloadedTab();
		for (UserCategoryVO category : mCategoryList) {
			BookCollectionCategoryGroupView row = new BookCollectionCategoryGroupView(getActivity(), this, isRecentlyOrDownloaded);
			row.setData(category, !isUserCategory && isAllTab(), mListener);
			mRows.addView(row);
			mGroupViews.add(row);
		}
		mEmptyText.setVisibility(mCategoryList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private boolean isAllTab() {
		return mTabName != null && mTabName.equalsIgnoreCase(getString(R.string.all_tab));
	}

	/**
	 * Needs an attached activity for getString and answers false when detached; isAllTab has no
	 * such check and is only reached from showRows, which has already checked for one.
	 */
	private boolean isRecentlyViewedOrDownloadedTab() {
		return mTabName != null && getActivity() != null && (mTabName.equalsIgnoreCase(getString(R.string.recently_viewd_tab)) || mTabName.equalsIgnoreCase(getString(R.string.downloaded_tab)));
	}

	private boolean isFavouritesTab() {
		// Matches any of four favourites names held in resources.
		return mTabName != null && getActivity() != null && (mTabName.equalsIgnoreCase(getString(R.string.favourites_book_tab)) || mTabName.equalsIgnoreCase(getString(R.string.favourites)) || mTabName.equalsIgnoreCase(getString(R.string.favorites)) || mTabName.equalsIgnoreCase(getString(R.string.favorite)));
	}

	public ArrayList<BookCollectionCategoryGroupView> getGroupViews() {
		return mGroupViews;
	}

	/**
	 * A category tab with no books yet: its books are fetched from the server, stored for the
	 * user and shown.
	 */
	public void callGetBookListServiceForScrolledCategory(final String category) {
		// When offline, the list is replaced by an empty one so the empty text shows; when
		// detached, only the list is replaced, because showRows returns early.
		final Context context = getActivity();
		if (context == null || !Utils.isOnline(context)) {
			refreshCategoryAdapter(new ArrayList<UserCategoryVO>());
			return;
		}
		// Asks for the category's books from offset 0, using the held session token and a page
		// size parsed from a string resource.
		new ServiceHandler(context, context.getString(R.string.clientid)).FetchBooksForCollectionRequest(UserController.getInstance(context).getUserVO().getToken(), category, "", 0,
				Integer.parseInt(context.getString(R.string.noofbooks_tobefetched_within_childcollection)), context.getString(R.string.clientid), new IServiceResponseListener() {
					@Override
					public void requestCompleted(IServiceResponse response) {
						ArrayList<IBook> books = ((FetchBooksForCollectionResponse) response).getmBookArrayList();
						long userId = UserController.getInstance(context).getUserVO().getUserID();
						// Books are stored only when the server returned some; an empty answer
						// still goes on to read what the database already holds for the category.
						if (books != null && !books.isEmpty()) {
							DBController.getInstance(context).getManager().insertBooksWithBookParentCategoryName(books, null);
							DBController.getInstance(context).getManager().insertUserBookMapping(userId, books, true);
						}
						ArrayList<IUserCategory> categories = new ArrayList<IUserCategory>();
						UserCategoryVO categoryVO = new UserCategoryVO();
						categoryVO.setCategoryName(category);
						categories.add(categoryVO);
						// The rows come from the database, not the response, so they hold
						// everything stored for this user, category and client user type, built
						// with the configured books-per-row count.
						ArrayList<IBook> categoryBooks = DBController.getInstance(context).getManager().getAllBooksByCategoryNameANDUserID(userId, category, UserController.getInstance(context).getUserVO().getClientUserType());
						ArrayList<UserCategoryVO> rows = DBController.getInstance(context).getManager().getCategoryWiseBookshelfCategoryVO(categories, categoryBooks, context.getResources().getInteger(R.integer.books_in_a_row_count));
						// The result is cached under the category name in the shared per-category
						// map before the tab shows it.
						GlobalDataManager.getInstance().getBooklistPerCategoryMap().put(category, rows);
						refreshCategoryAdapter(rows);
					}

					@Override
					public void requestErrorOccured(ServiceException e) {
						// an expired session (103) with auto log-off: the alert logs the user out
						if (e != null && e.getInvalidFields() != null && !e.getInvalidFields().isEmpty() && e.getInvalidFields().values().iterator().next() == Constants.SESSION_EXPIRE_ERRORCODE
								&& UserController.getInstance(context).getUserSettings().getIsAutoLogOffEnabled()) {
							// On OK the user is logged out in the database and the launcher
							// starts; the return skips the empty refresh at the end, so the rows
							// stay until the user answers.
							DialogUtils.showOKAlert(new View(context), 1, context, context.getString(R.string.alert_title), context.getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
								@Override
								public void onOKClick(View v) {
									DBController.getInstance(context).getManager().logoutUserByID(UserController.getInstance(context).getUserVO().getUserID());
									Utils.startLauncherActivity(context);
								}
							});
							return;
						}
						// an expired session (103): the token is refreshed and the books asked again
						if (e != null && e.getInvalidFields() != null && !e.getInvalidFields().isEmpty() && e.getInvalidFields().values().iterator().next() == Constants.SESSION_EXPIRE_ERRORCODE
								&& !UserController.getInstance(context).getUserSettings().getIsAutoLogOffEnabled()) {
							// The token is refreshed with the failed request's type. On success
							// the new token is set on the shared user, saved, and the same
							// category is asked for again. An answer without success leaves the
							// rows as they were, while a refresh error shows the empty state.
							KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(context).getUserVO().getToken(), e.getResponseRequestType().toString(),
									new com.rentalio.services.listener.IServiceResponseListener() {
										@Override
										public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {
											if (response.isSuccess()) {
												UserController.getInstance(context).getUserVO().setToken(((RefreshUserTokenResponse) response).getUserVO().getToken());
												DBController.getInstance(context).getManager().updateUserToken(UserController.getInstance(context).getUserVO());
												callGetBookListServiceForScrolledCategory(category);
											}
										}

										@Override
										public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {
											refreshCategoryAdapter(new ArrayList<UserCategoryVO>());
										}
									});
							return;
						}
						// Any other error, including a null exception, shows the empty state.
						refreshCategoryAdapter(new ArrayList<UserCategoryVO>());
					}
				});
	}

	/**
	 * Sends the recently viewed books not yet on the server, and marks them synced when it took
	 * them.
	 */
	public void callSaveSessionOrRecentlyViewedRequest() {
		final Context context = getActivity();
		if (context == null || !Utils.isOnline(context)) {
			return;
		}
		// Nothing is sent when detached, offline, or when no recently viewed book is waiting to
		// sync.
		final long userId = UserController.getInstance(context).getUserVO().getUserID();
		final ArrayList<IBook> unSynced = DBController.getInstance(context).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(userId);
		if (unSynced == null || unSynced.isEmpty()) {
			return;
		}
		try {
			// Body shape: {"sessionHistory":[{"collection_book_id":id,"time":timestamp}, ...]},
			// one entry per unsynced book; for two books the array holds two entries. Each book is
			// cast to UserBookVO to read its timestamp.
			JSONArray history = new JSONArray();
			for (IBook book : unSynced) {
				JSONObject entry = new JSONObject();
				entry.put("collection_book_id", book.getBookID());
				entry.put("time", ((UserBookVO) book).getRecentlyViewTimeStamp());
				history.put(entry);
			}
			JSONObject body = new JSONObject();
			body.put("sessionHistory", history);
			KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(context).getUserVO().getToken(), body, new com.rentalio.services.listener.IServiceResponseListener() {
				@Override
				public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {
					if (response.isSuccess()) {
						// Only the books in the sent list are marked; an unsuccessful answer or an
						// error leaves them unsynced, so a later call sends them again.
						DBController.getInstance(context).getManager().updateRecentlyViewSyncStatusIntoUserMapping(userId, unSynced, true);
					}
				}

				@Override
				public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {
				}
			});
		} catch (Exception e) {
			// Any exception while building or sending, such as a book that is not a UserBookVO, is
			// only logged.
			e.printStackTrace();
		}
	}

	/**
	 * Closes the collection's books and the more-info preview this tab opened, if any.
	 */
	public void closeCollectionPreviewLayout() {
		for (BookCollectionCategoryGroupView row : mGroupViews) {
			row.closeCollectionPreview();
		}
		if (mMoreInfoDialog != null) {
			mMoreInfoDialog.dismiss();
			// Nulling the field lets the download callbacks skip a dismissed dialog.
			mMoreInfoDialog = null;
		}
	}

	/**
	 * Opens the more-info preview of a book of this tab.
	 */
	public void showMoreInfo(UserBookVO book) {
		// Any open preview is closed first, so this tab owns at most one more-info dialog.
		closeCollectionPreviewLayout();
		if (getActivity() == null) {
			return;
		}
		mMoreInfoDialog = new MoreInfoDialogFragment(getActivity(), book, book.getCategoryName(), this);
		// When the book's card is shown in this tab it listens to the dialog; a book that is in no
		// row opens a dialog without a card listener.
		BookCollectionBookView card = findCard(book.getBookID());
		if (card != null) {
			mMoreInfoDialog.setListener(card);
		}
		// Shown through the activity's framework fragment manager, not the support one.
		mMoreInfoDialog.show(getActivity().getFragmentManager(), "");
	}

	private BookCollectionBookView findCard(long bookId) {
		for (BookCollectionCategoryGroupView row : mGroupViews) {
			BookCollectionBookView card = row.findCard(bookId);
			if (card != null) {
				return card;
			}
		}
		return null;
	}

	/**
	 * Forwarded only to an open more-info dialog; no card is updated here.
	 */
	public void downloadIntrrupted(IDownloadable downloadable) {
		if (mMoreInfoDialog != null) {
			mMoreInfoDialog.searchMoreInfoDownloadIntrrupted(downloadable);
		}
	}

	/**
	 * A download finished: the card of the book follows it; an open preview now offers to open it.
	 */
	public void downloadCompleted(IBook book) {
		if (book == null) {
			return;
		}
		// findCard returns the first match across rows, so a book shown in several rows updates
		// only the first card.
		BookCollectionBookView card = findCard(book.getBookID());
		if (card != null) {
			card.stateUpdated(book.getCurrentState(), book);
		}
		if (mMoreInfoDialog != null) {
			mMoreInfoDialog.downloadInBookshelfSearchCompleted(book);
		}
	}

	/**
	 * Opens a book chosen in the search: as a card tap does, it opens when it is an online video or
	 * is downloaded at its current version, and downloads otherwise.
	 */
	public void openBookFromSearch(UserBookVO book) {
		Context context = getActivity();
		if (context == null) {
			return;
		}
		// Example: an online video opens at once; a downloaded book whose previous and updated
		// versions differ, say 1.0 and 1.1, takes the onBookClicked path, as does any book not yet
		// downloaded.
		boolean open = (EBookType.VIDEO.toString().equals(book.getBookAssetType()) && "Online".equalsIgnoreCase(book.getBookMode()))
				|| (book.isBookDownloaded() && book.getPreviousBookVersion().equalsIgnoreCase(book.getUpdatedBookVersion()));
		// Phones and tablets use different preview dialogs; the tablet one also takes the current
		// screen orientation.
		if (Utils.isMobile(context)) {
			InsightPreviewDialogForMobile dialog = new InsightPreviewDialogForMobile(context, R.style.MyCustomTheme);
			dialog.init(book, null, null);
			if (open) {
				dialog.openBook();
			} else {
				dialog.onBookClicked();
			}
		} else {
			InsightPreviewDialogForTab dialog = new InsightPreviewDialogForTab(context, R.style.MyCustomTheme);
			dialog.init(book, null, null, context.getResources().getConfiguration().orientation);
			if (open) {
				dialog.openBook();
			} else {
				dialog.onBookClicked();
			}
		}
	}

	/**
	 * A book was unmarked as favourite: the Favourites tab drops it.
	 */
	public void unmarkAsFavouite(MoreInfoDialogFragment dialog) {
		// The dialog is dismissed on any tab; only the Favourites tab inside a BookShelfActivity
		// asks the activity to refresh.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (isFavouritesTab() && getActivity() instanceof BookShelfActivity) {
			((BookShelfActivity) getActivity()).refreshBooksInUnDownloadAdapter();
		}
	}

	/**
	 * A book's files were deleted: the Downloaded tab drops it, the other tabs show its download
	 * glyph again.
	 */
	public void onDeleteFinish(IBook book) {
		// Asked on every tab hosted by a BookShelfActivity; other hosts get nothing.
		if (getActivity() instanceof BookShelfActivity) {
			((BookShelfActivity) getActivity()).refreshBooksInUnDownloadAdapter();
		}
	}
}
