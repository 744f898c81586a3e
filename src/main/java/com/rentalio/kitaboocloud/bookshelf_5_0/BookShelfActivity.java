package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IDownloadable;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.moreinfo.InsightPreviewDialogForMobile;
import com.rentalio.kitaboocloud.bookshelf_5_0.moreinfo.InsightPreviewDialogForTab;
import com.rentalio.kitaboocloud.bookshelf_5_0.search.BookshelfSearchAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.dialogs.SignoutDialog;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.response.ElasticSearchPojo.ElasticSearchResult;
import com.rentalio.service.response.ElasticSearchResponse;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.download.listener.BookDownloadListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.kitaboocloud.ltpmSDKRenderer.AddSenseCallBack;
import com.rentalio.kitaboocloud.ltpmSDKRenderer.ShowAdSenseThread;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.rentalio.service.datamodel.UserBookVO;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The bookshelf, started after sign in: one tab per category of the user plus All, Downloaded,
 * Recently viewed and Favourites (ViewPagerAdapter), a search over the shelf's titles and the
 * user popup (sign out, profile setting).
 */
public class BookShelfActivity extends BaseActivity implements OnDialogOkActionListner, BookDownloadListener,
		IServiceResponseListener, SignoutDialog.SignOutListner, AddSenseCallBack {

	private ViewPager mPager;
	private ViewPagerAdapter mPagerAdapter;
	private EditText mSearchText;
	private RecyclerView mSearchResults;
	private BookshelfSearchAdapter mSearchAdapter;
	private RecyclerView mServerSearchResults;
	/**
	 * The server's hits in books the user has not stored.
	 */
	private BookshelfSearchAdapter mServerSearchAdapter;
	private SignoutDialog mSignoutDialog;
	private TextView mUserButton;
	/**
	 * The book whose download waits for the storage permission (request code 1).
	 */
	private UserBookVO mPendingDownload;
	/**
	 * Shows the ad screen after idle time; runs in ltpm builds only.
	 */
	private ShowAdSenseThread mAdSenseThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookshelf);
		mPager = (ViewPager) findViewById(R.id.shelf_pager);
		mPagerAdapter = new ViewPagerAdapter(this, getSupportFragmentManager(), mPager);
		mPager.setAdapter(mPagerAdapter);

		mSearchResults = (RecyclerView) findViewById(R.id.shelf_search_results);
		mSearchResults.setLayoutManager(new LinearLayoutManager(this));
		mServerSearchResults = (RecyclerView) findViewById(R.id.shelf_search_server_results);
		mServerSearchResults.setLayoutManager(new LinearLayoutManager(this));
		mSearchText = (EditText) findViewById(R.id.shelf_search_text);
		mSearchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString().trim());
			}
		});

		mUserButton = (TextView) findViewById(R.id.shelf_user_button);
		mUserButton.setText(UserController.getInstance(this).getUserVO().getDisplayName());
		mSignoutDialog = new SignoutDialog(this);
		mSignoutDialog.initView();
		mSignoutDialog.setOnSignOut(this);
		mUserButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSignoutDialog.setData(mUserButton, UserController.getInstance(BookShelfActivity.this).getUserVO().getDisplayName());
				mSignoutDialog.showHidePopup(mUserButton);
			}
		});
		if (!getSharedPreferences("myPrefs", MODE_PRIVATE).getBoolean("getFirstBunchOfBooksForEachCat", true)) {
			fetchFirstBooksOfEachCategory();
		}
		if (getResources().getBoolean(R.bool.is_ltpm_client)) {
			mAdSenseThread = new ShowAdSenseThread(this, getResources().getInteger(R.integer.adsense_idle_time_ms));
			mAdSenseThread.start();
		}
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		ShowAdSenseThread.touch();
	}

	@Override
	protected void onDestroy() {
		if (mAdSenseThread != null) {
			mAdSenseThread.stopThread();
		}
		super.onDestroy();
	}

	/**
	 * After a sign in (which resets "getFirstBunchOfBooksForEachCat") the first books of each of
	 * the user's categories are fetched and stored; when all have answered the current tab shows
	 * them and the flag is set. A category that failed is fetched again when its tab is selected.
	 */
	private void fetchFirstBooksOfEachCategory() {
		final long userId = UserController.getInstance(this).getUserVO().getUserID();
		final ArrayList<IUserCategory> categories = DBController.getInstance(this).getManager().getCategoriesForUser(userId, UserController.getInstance(this).getUserVO().getClientUserType());
		if (categories.isEmpty() || !Utils.isOnline(this)) {
			return;
		}
		final int[] pending = {categories.size()};
		ServiceHandler handler = new ServiceHandler(this, getString(R.string.clientid));
		for (IUserCategory category : categories) {
			handler.FetchBooksForCollectionRequest(UserController.getInstance(this).getUserVO().getToken(), category.getCatagoryName(), "", 0,
					Integer.parseInt(getString(R.string.noofbooks_tobefetched_within_childcollection)), getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
						@Override
						public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
							ArrayList<IBook> books = ((FetchBooksForCollectionResponse) response).getmBookArrayList();
							if (books != null && !books.isEmpty()) {
								DBController.getInstance(BookShelfActivity.this).getManager().insertBooksWithBookParentCategoryName(books, null);
								DBController.getInstance(BookShelfActivity.this).getManager().insertUserBookMapping(userId, books, true);
							}
							answered(pending);
						}

						@Override
						public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
							// an expired session (103) with auto log-off: one alert logs the user out
							if (pending[0] > 0 && e != null && e.getInvalidFields() != null && !e.getInvalidFields().isEmpty() && e.getInvalidFields().values().iterator().next() == Constants.SESSION_EXPIRE_ERRORCODE
									&& UserController.getInstance(BookShelfActivity.this).getUserSettings().getIsAutoLogOffEnabled()) {
								pending[0] = 0;
								DialogUtils.showOKAlert(new View(BookShelfActivity.this), 1, BookShelfActivity.this, getString(R.string.alert_title), getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
									@Override
									public void onOKClick(View v) {
										DBController.getInstance(BookShelfActivity.this).getManager().logoutUserByID(userId);
										Utils.startLauncherActivity(BookShelfActivity.this);
									}
								});
								return;
							}
							answered(pending);
						}
					});
		}
	}

	private void answered(int[] pending) {
		if (--pending[0] == 0 && !isFinishing()) {
			Utils.insertSharedPreferenceBooleanValue(this, "getFirstBunchOfBooksForEachCat", true);
			mPagerAdapter.refreshCurrentTabFragment();
		}
	}

	public ViewPagerAdapter getPagerAdapter() {
		return mPagerAdapter;
	}

	public ViewPager getPager() {
		return mPager;
	}

	/**
	 * Shows the user's books whose title holds the query (any case), then asks the server's search
	 * for the books the user has not stored; an empty query closes the results.
	 */
	public void search(String query) {
		mServerSearchResults.setVisibility(View.GONE);
		mServerSearchAdapter = null;
		if (query.isEmpty()) {
			mSearchResults.setVisibility(View.GONE);
			mPager.setVisibility(View.VISIBLE);
			mSearchAdapter = null;
			return;
		}
		ArrayList<IBook> books = DBController.getInstance(this).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(this).getUserVO().getUserID());
		ArrayList<UserBookVO> found = new ArrayList<UserBookVO>();
		ArrayList<Long> ids = new ArrayList<Long>();
		String lower = query.toLowerCase(Locale.getDefault());
		for (IBook book : books) {
			if (book.getBookTitle() != null && book.getBookTitle().toLowerCase(Locale.getDefault()).contains(lower) && !ids.contains(book.getBookID())) {
				ids.add(book.getBookID());
				found.add((UserBookVO) book);
			}
		}
		mSearchAdapter = new BookshelfSearchAdapter(this, found);
		mSearchAdapter.setData(true, query);
		mSearchResults.setAdapter(mSearchAdapter);
		mSearchResults.setVisibility(View.VISIBLE);
		mPager.setVisibility(View.GONE);
		if (Utils.isOnline(this)) {
			ArrayList<Long> stored = new ArrayList<Long>();
			for (IBook book : books) {
				stored.add(book.getBookID());
			}
			searchServer(query, stored);
		}
	}

	/**
	 * The server's search for the query: its hits in books other than those stored (storedIds)
	 * are shown below the shelf's own; a tap fetches the book and opens or previews it. A reply
	 * for an older query is dropped.
	 */
	private void searchServer(final String query, final ArrayList<Long> storedIds) {
		new com.rentalio.service.adapter.KitabooServiceAdapter(this, getString(R.string.clientid)).elasticSearch(0,
				Integer.parseInt(getString(R.string.noofbooks_tobefetched_within_childcollection)), query, new JSONArray(), new JSONArray(), "",
				UserController.getInstance(this).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
					@Override
					public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
						ElasticSearchResult result = ((ElasticSearchResponse) response).getSearchResult();
						if (result == null || !query.equals(mSearchText.getText().toString().trim())) {
							return;
						}
						ArrayList<UserBookVO> found = new ArrayList<UserBookVO>();
						for (ElasticSearchResult.Hit hit : result.getResults()) {
							if (!storedIds.contains(hit.getEbookID())) {
								UserBookVO book = new UserBookVO();
								book.setEbookID(hit.getEbookID());
								book.setBookTitle(hit.getTitle());
								book.setAuthorName(hit.getAuthor());
								book.setBookISBN(hit.getIsbn());
								book.setBookAssetType(hit.getBookAssetType());
								found.add(book);
							}
						}
						mServerSearchAdapter = new BookshelfSearchAdapter(BookShelfActivity.this, found);
						mServerSearchAdapter.setData(false, query);
						mServerSearchResults.setAdapter(mServerSearchAdapter);
						mServerSearchResults.setVisibility(found.isEmpty() ? View.GONE : View.VISIBLE);
					}

					@Override
					public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
					}
				});
	}

	public BookshelfSearchAdapter getServerSearchAdapter() {
		return mServerSearchAdapter;
	}

	public BookshelfSearchAdapter getSearchAdapter() {
		return mSearchAdapter;
	}

	public void openBookFromSearch(UserBookVO book) {
		mPagerAdapter.openBookFromSearch(book);
	}

	public void setPendingDownload(UserBookVO book) {
		mPendingDownload = book;
	}

	@Override
	public void downloadCompleted(UserBookVO book, boolean isDownloaded, UserBookVO downloadedBook) {
		mPagerAdapter.downloadCompleted(downloadedBook != null ? downloadedBook : book);
		if (mSearchAdapter != null) {
			mSearchAdapter.downloadCompleted(book);
		}
	}

	@Override
	public void downloadIntrrupted(IDownloadable book) {
		mPagerAdapter.downloadIntrrupted(book);
		if (mSearchAdapter != null) {
			mSearchAdapter.searchMoreInfoDownloadIntrrupted(book);
		}
	}

	/**
	 * Shows the current tab's books again as the database has them now.
	 */
	public void refreshBooksInUnDownloadAdapter() {
		mPagerAdapter.refreshCurrentTabFragment();
	}

	/**
	 * Storage permission for a download (1), an opening (2) or a deletion (3). A granted download
	 * starts; the other two are tapped again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		if (!granted) {
			DialogUtils.displayToast(this, getResources().getString(R.string.permission_storage_denied), Toast.LENGTH_SHORT, Gravity.CENTER);
			mPendingDownload = null;
			return;
		}
		switch (requestCode) {
		case 1:
			if (mPendingDownload != null) {
				DownloadController.getInstance(this).getDownloadManager().addToQue(mPendingDownload, UserController.getInstance(this).getUserVO().getUserID(), this);
				mPendingDownload = null;
			}
			break;
		case 2:
		case 3:
		default:
			break;
		}
	}

	/**
	 * Back from the reader or a preview (1002) or a video player (1): the current tab shows the
	 * books' state again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1002 || requestCode == 1) {
			BaseActivity.isReaderOpen = false;
			mPagerAdapter.refreshCurrentTabFragment();
		}
		// a book tapped on a collection's screen
		if (requestCode == 1002 && data != null && data.hasExtra("previewBookID")) {
			previewBook((UserBookVO) UserController.getInstance(this).getBookManager().getBookFromCategoryToPreview());
		}
	}

	/**
	 * The book's preview dialog, as a card on the shelf shows it: the book's own card is its listener,
	 * so the preview's X leads to the card's delete confirmation.
	 */
	public void previewBook(UserBookVO book) {
		BookCollectionBookView card = new BookCollectionBookView(this, book.getCurrentState(), book, null, true, null);
		card.setData(book, 0);
		GlobalDataManager.getInstance().setSearchItemClicked(false);
		if (Utils.isMobile(this)) {
			InsightPreviewDialogForMobile dialog = new InsightPreviewDialogForMobile(this, R.style.MyCustomTheme);
			dialog.init(book, null, null);
			dialog.setListener(card);
			dialog.show();
		} else {
			InsightPreviewDialogForTab dialog = new InsightPreviewDialogForTab(this, R.style.MyCustomTheme);
			dialog.init(book, null, null, getResources().getConfiguration().orientation);
			dialog.setListener(card);
			dialog.show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mPagerAdapter.onConfigurationChanged(newConfig);
	}

	/**
	 * The alerts shown with this Activity as listener only inform: nothing follows their OK.
	 */
	@Override
	public void onOKClick(View view) {
	}

	/**
	 * A refreshed session token: kept for the user and in the database.
	 */
	@Override
	public void requestCompleted(IServiceResponse response) {
		if (response.getResponseRequestType() == Constants.SERVICETYPES.REFRESH_USER_TOKEN && response.isSuccess()) {
			String token = ((RefreshUserTokenResponse) response).getUserVO().getToken();
			UserController.getInstance(this).getUserVO().setToken(token);
			DBController.getInstance(this).getManager().updateUserToken(UserController.getInstance(this).getUserVO());
		}
	}

	@Override
	public void requestErrorOccured(ServiceException e) {
		DialogUtils.displayToast(this, Utils.getMessageForError(this, e.getInvalidFields() != null && !e.getInvalidFields().isEmpty() ? e.getInvalidFields().values().iterator().next() : 0), Toast.LENGTH_SHORT, Gravity.CENTER);
	}

	/**
	 * Signed out (the user is already logged out in the database): back to the sign-in screen.
	 */
	@Override
	public void onSignOut() {
		Utils.startLauncherActivity(this);
		finish();
	}

	/**
	 * The popup's help button shows only where R.bool.isHelpvisible is set; this build has no help
	 * screen.
	 */
	@Override
	public void onHelp() {
	}

	/**
	 * The ad screen after idle time (ltpm builds): a plain notice; closing it lets the next one
	 * come.
	 */
	@Override
	public void showAddSenseScreen() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.shelf_adsense_text)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SDKManager.getInstance().setAddShowing(false);
					}
				})
				.show();
	}
}
