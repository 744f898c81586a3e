/*
 * Exercises the bookshelf end to end: each test signs in through the launcher helper against the
 * class-rule server, builds BookShelfActivity from the intent sign in produces, and drives tabs,
 * cards, popups and dialogs, reading results back through db(). The shelf's tab fragments sit in
 * the GlobalDataManager singleton, so closeShelf destroys each test's shelf before the next sign
 * in. Loading happens over the network asynchronously, so tests poll with waitFor on database
 * rows, the shared preferences flag or views instead of relying on order. cardsOnTab is the common
 * path: it selects a pager page, drains the main looper and collects the cards from the tab
 * fragment registered under the tab's name.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.database.interfaces.DatabaseManager2;
import com.rentalio.kitaboocloud.KitabooApplication;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.moreinfo.InsightPreviewDialogForMobile;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.SettingActivity;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;
import com.rentalio.kitaboocloud.views.BookCollectionMobilePreviewActivity;
import com.rentalio.kitaboocloud.views.BookCollectionPreviewLayout;
import com.rentalio.kitaboocloud.views.MobilePreviewActivity;
import com.rentalio.service.datamodel.UserBookVO;
import com.rentalio.services.StandInServer;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import static com.rentalio.services.LauncherSignIn.shelfIntent;
import static com.rentalio.services.LauncherSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bookshelf as the app reaches it: signed in on the launcher against the stand-in content
 * server, then BookShelfActivity started as sign in starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfActivityTest {

	/**
	 * Started once for all tests; the accounts and books these tests sign in with and expect come
	 * from it, and its state carries over between tests.
	 */
	@ClassRule
	public static final StandInServer server = new StandInServer(KitabooApplication.SERVER_ROOT_PROPERTY);
	/**
	 * The shelf of the running test: the tab list is shared by every shelf, so it is closed after
	 * each test as the app closes it before another sign in.
	 */
	private static ActivityController<BookShelfActivity> shelfController;

	@After
	public void closeShelf() {
		// Ends the shelf in lifecycle order: pause, stop, destroy. Skipping this would leave this
		// shelf's tabs registered when the next test signs in.
		shelfController.pause().stop().destroy();
	}

	/**
	 * Signs in on the launcher and starts the shelf it opens. With firstBooks the shelf fetches the
	 * first books of each category (as after every sign in) and this waits for them; without, the
	 * categories stay as sign in left them.
	 */
	private static BookShelfActivity signIn(String email, String password, boolean firstBooks) {
		// The no-op Runnable means nothing runs between sign in and the shelf.
		return signIn(email, password, firstBooks, () -> { });
	}

	/** As above; beforeShelf runs once signed in, before the shelf starts (an alert ends the wait). */
	private static BookShelfActivity signIn(String email, String password, boolean firstBooks, Runnable beforeShelf) {
		// shelfIntent signs in on the launcher and gives back the intent that starts the shelf.
		Intent shelf = shelfIntent(email, password);
		if (!firstBooks) {
			// Setting the flag before the shelf starts marks the first books as already fetched,
			// so the shelf skips that fetch and the wait below ends at once.
			prefs().edit().putBoolean("getFirstBunchOfBooksForEachCat", true).commit();
		}
		beforeShelf.run();
		// setup runs create, start and resume; the controller is kept in the static field for
		// closeShelf.
		shelfController = Robolectric.buildActivity(BookShelfActivity.class, shelf).setup();
		BookShelfActivity activity = shelfController.get();
		// Tests that expect an alert instead of books would otherwise never see the flag and wait
		// until waitFor gives up.
		waitFor(() -> prefs().getBoolean("getFirstBunchOfBooksForEachCat", false) || ShadowAlertDialog.getLatestAlertDialog() != null);
		return activity;
	}

	private static android.content.SharedPreferences prefs() {
		// The same preferences file and key the shelf uses for its first-books flag.
		return RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
	}

	private static DatabaseManager2 db() {
		return DBController.getInstance(RuntimeEnvironment.getApplication()).getManager();
	}

	private static ViewPager pager(BookShelfActivity shelf) {
		return (ViewPager) shelf.findViewById(R.id.shelf_pager);
	}

	/**
	 * Selects the tab and returns its cards.
	 */
	private static ArrayList<BookCollectionBookView> cardsOnTab(ViewPager pager, int position, String tabName) {
		// Selecting the page and idling lets the pager create the tab fragment before it is looked
		// up; the lookup takes the fragment's name, e.g. All, not the upper-case page title.
		pager.setCurrentItem(position);
		shadowOf(Looper.getMainLooper()).idle();
		BookShelfTabFragment tab = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(tabName);
		ArrayList<BookCollectionBookView> cards = new ArrayList<BookCollectionBookView>();
		// Cards are collected row by row in display order, so index 0 is the first card of the
		// first row.
		for (BookCollectionCategoryGroupView row : tab.getGroupViews()) {
			cards.addAll(row.getCards());
		}
		return cards;
	}

	private static ArrayList<Long> booksOnTab(ViewPager pager, int position, String tabName) {
		ArrayList<Long> ids = new ArrayList<Long>();
		for (BookCollectionBookView card : cardsOnTab(pager, position, tabName)) {
			ids.add(card.getData().getBookID());
		}
		return ids;
	}

	/** The card of the book on the tab. */
	private static BookCollectionBookView card(ViewPager pager, int position, String tabName, long bookId) {
		for (BookCollectionBookView card : cardsOnTab(pager, position, tabName)) {
			if (card.getData().getBookID() == bookId) {
				return card;
			}
		}
		// A book with no card on the tab fails the test at once instead of returning null.
		throw new AssertionError("no card for " + bookId);
	}

	private static void tapFavourite(ViewPager pager, long bookId) {
		// Always uses the All tab, at position 0; the same icon turns the mark on and off.
		card(pager, 0, "All", bookId).findViewById(R.id.book_heighlight_icon).performClick();
	}

	/** A row of the card's overflow popup, shown by its more-info glyph on a phone. */
	private static View popupRow(int id) {
		// The latest popup the shadow application recorded, so a click must have shown it just
		// before.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void signInShowsTheUsersCategoriesAsTabsAndTheirBooksAsCards() {
		ViewPager pager = pager(signIn("reader@example.com", "open-sesame", true));

		ArrayList<String> titles = new ArrayList<String>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			titles.add(pager.getAdapter().getPageTitle(i).toString());
		}
		// The four fixed tabs come first, then the user's categories as the server lists them.
		assertEquals(Arrays.asList("ALL", "DOWNLOADED", "RECENTLY VIEWED", "FAVOURITES", "FICTION", "SCIENCE", "SAMPLES"), titles);
		assertEquals(Arrays.asList(501L, 502L, 503L, 504L, 505L), booksOnTab(pager, 0, "All"));
		// a card names the asset type the server sent for its book, as stored and read back
		BookCollectionBookView pdf = cardsOnTab(pager, 0, "All").get(2);
		// Index 2 of the All tab is book 503.
		assertEquals("PDF", ((TextView) pdf.findViewById(R.id.book_type)).getText().toString());
	}

	/** Turned to landscape, the shelf keeps its tabs' cards: it takes the turn itself. */
	@Test
	public void turningTheDeviceKeepsTheShelfsCards() {
		signIn("reader@example.com", "open-sesame", true);
		// A copy of the current configuration with only the orientation changed;
		// configurationChange hands it to the running activity, and the cards are then read from
		// shelfController.get().
		Configuration landscape = new Configuration(shelfController.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		shelfController.configurationChange(landscape);
		assertEquals(Arrays.asList(501L, 502L, 503L, 504L, 505L), booksOnTab(pager(shelfController.get()), 0, "All"));
	}

	@Test
	public void swipingToACategoryStillEmptyFetchesItsBooks() {
		ViewPager pager = pager(signIn("reader@example.com", "open-sesame", false));
		// Signed in without the first books, and the stored mapping of book 502 for user 1001
		// removed, so the Science tab starts empty.
		db().deleteBookFromCategoryBookMappingTable(502, 1001, 0);

		// Position 5 is SCIENCE; selecting it should start the fetch the wait expects.
		pager.setCurrentItem(5);
		waitFor(() -> !booksOnTab(pager, 5, "Science").isEmpty());
		assertEquals(Arrays.asList(502L), booksOnTab(pager, 5, "Science"));
	}

	@Test
	public void searchFindsStoredTitlesThenTheServersBooksWhichOpenInAPreview() {
		final BookShelfActivity shelf = signIn("late@example.com", "tick-tock", true);
		EditText search = (EditText) shelf.findViewById(R.id.shelf_search_text);

		// A stored title matches locally at once, with no wait.
		search.setText("harbour");
		assertEquals(1, shelf.getSearchAdapter().getItemCount());

		// A term with no stored match goes to the server search, whose adapter stays null until
		// the reply comes.
		search.setText("stars");
		waitFor(() -> shelf.getServerSearchAdapter() != null);
		assertEquals(0, shelf.getSearchAdapter().getItemCount());
		assertEquals(1, shelf.getServerSearchAdapter().getItemCount());
		RecyclerView results = (RecyclerView) shelf.findViewById(R.id.shelf_search_server_results);
		results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_search_item_container).performClick();
		waitFor(() -> shadowOf(shelf).peekNextStartedActivityForResult() != null);
		assertEquals(MobilePreviewActivity.class.getName(), shadowOf(shelf).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// Opening the result also stores book 502 for user 1002, the user of this sign in.
		assertNotNull(db().getAllBooksByUserIDAndBookId(1002, 502));
	}

	@Test
	public void markingAFavouritePutsItOnTheFavouritesTabAndUnmarkingTakesItOff() {
		ViewPager pager = pager(signIn("reader@example.com", "open-sesame", true));

		tapFavourite(pager, 501);
		// The favourite flag is written asynchronously, so each toggle is awaited before the
		// Favourites tab, at position 3, is read.
		waitFor(() -> db().getBookFavouriteState(501) == 1);
		assertTrue(booksOnTab(pager, 3, "Favourites").contains(501L));

		tapFavourite(pager, 501);
		waitFor(() -> db().getBookFavouriteState(501) == 0);
		assertFalse(booksOnTab(pager, 3, "Favourites").contains(501L));
	}

	@Test
	public void aBookUnmarkedOnTheFavouritesTabLeavesIt() {
		ViewPager pager = pager(signIn("reader@example.com", "open-sesame", true));
		// Book 501 is marked first so that it has a card on the Favourites tab, and it is then
		// unmarked from that card.
		tapFavourite(pager, 501);
		waitFor(() -> db().getBookFavouriteState(501) == 1);

		card(pager, 3, "Favourites", 501).findViewById(R.id.book_heighlight_icon).performClick();
		waitFor(() -> db().getBookFavouriteState(501) == 0);
		// still on the tab: the tab itself has dropped the card
		assertEquals(Arrays.asList(502L), booksOnTab(pager, 3, "Favourites"));
	}

	@Test
	public void anInstructorsCardPopupOpensTheBooksClassFigures() {
		BookShelfActivity shelf = signIn("teacher@example.com", "red-pen", true);
		// The overflow popup of book 503's card holds an analytics row for this instructor
		// account.
		card(pager(shelf), 0, "All", 503).findViewById(R.id.moreInfo).performClick();
		popupRow(R.id.analytics_container).performClick();

		Intent analytics = shadowOf(shelf).getNextStartedActivity();
		assertEquals(AnalyticsActivity.class.getName(), analytics.getComponent().getClassName());
		// The class id extra is the instructor's class, 301.
		assertEquals("301", analytics.getStringExtra("classID"));
	}

	@Test
	public void anOnlineBookFromTheServersListOpensInTheYouTubeView() {
		BookShelfActivity shelf = signIn("viewer@example.com", "play-all", true);
		// Storage permission is granted before the tap, so the tap goes straight to opening the
		// online book.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.PERMISSIONS_STORAGE);
		card(pager(shelf), 0, "All", 511).findViewById(R.id.imagecontainer).performClick();

		Intent player = shadowOf(shelf).getNextStartedActivity();
		assertEquals(YoutubeViewActivity.class.getName(), player.getComponent().getClassName());
		// The player is given the video id of book 511 from the server's list.
		assertEquals("wAvEs511", player.getStringExtra("VideoID"));
	}

	@Test
	public void recentlyViewedBooksAreSentWhenTheTabIsShownAndMarkedSynced() {
		ViewPager pager = pager(signIn("reader@example.com", "open-sesame", true));
		// Book 503 is given a view time and written back as not synced, the false argument, so it
		// is what the Recently viewed tab shows and has to send.
		UserBookVO viewed = (UserBookVO) db().getAllBooksByUserIDAndBookId(1001, 503);
		viewed.setRecentlyViewTimeStamp("2026-12-17 07:00:00.000");
		db().updateRecentlyViewSyncStatusIntoUserMapping(1001, new ArrayList<IBook>(Arrays.asList(viewed)), false);

		assertEquals(Arrays.asList(503L), booksOnTab(pager, 2, "Recently viewed"));
		// Showing the tab sends the unsynced entries; once the server accepts them, the database
		// has none left.
		waitFor(() -> db().getAllUnSyncedRecentlyViewedBooksByUserID(1001).isEmpty());
		assertTrue(db().getAllUnSyncedRecentlyViewedBooksByUserID(1001).isEmpty());
	}

	/**
	 * Makes the signed-in user's session an expired one: late@example.com's tokens expire at once
	 * (sign in got past that by refreshing), so a new sign in on the server gives one.
	 */
	private static String expireSession() {
		// The reference carries the token out of the listener callback; an error reply leaves it
		// null, so waitFor runs to its own limit.
		final AtomicReference<String> expired = new AtomicReference<String>();
		KitabooServiceAPI.getObject().getServiceAdapter().login("late@example.com", "tick-tock", new IServiceResponseListener() {
			@Override
			public void requestCompleted(IServiceResponse response) {
				expired.set(((LoginResponse) response).getToken());
			}

			@Override
			public void requestErrorOccured(ServiceException e) {
			}
		});
		waitFor(() -> expired.get() != null);
		// Putting the new token on the UserController makes the app's next request use the expired
		// session.
		UserController.getInstance(RuntimeEnvironment.getApplication()).getUserVO().setToken(expired.get());
		return expired.get();
	}

	@Test
	public void anExpiredSessionIsRefreshedAndTheRequestSentAgain() {
		ViewPager pager = pager(signIn("late@example.com", "tick-tock", true));

		// favourite mark
		String expired = expireSession();
		tapFavourite(pager, 501);
		waitFor(() -> db().getBookFavouriteState(501) == 1);
		assertEquals(1, db().getBookFavouriteState(501));
		// The mark still lands, and the token afterwards differs from the expired one, showing the
		// client refreshed the session and sent the request again.
		assertFalse(expired.equals(UserController.getInstance(RuntimeEnvironment.getApplication()).getUserVO().getToken()));

		// books of a category tab still empty
		expireSession();
		// User 1002's mapping for book 501 is removed so the Fiction tab, at position 4, is empty
		// and must fetch its books with the newly expired token.
		db().deleteBookFromCategoryBookMappingTable(501, 1002, 0);
		pager.setCurrentItem(4);
		waitFor(() -> !booksOnTab(pager, 4, "Fiction").isEmpty());
		assertEquals(Arrays.asList(501L), booksOnTab(pager, 4, "Fiction"));
	}

	private static ArrayList<Long> booksIn(GridView grid) {
		ArrayList<Long> ids = new ArrayList<Long>();
		// Reads the grid's adapter directly, so items with no view on screen are counted too.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			ids.add(((IBook) grid.getAdapter().getItem(i)).getBookID());
		}
		return ids;
	}

	@Test
	@Config(qualifiers = "large")
	public void onATabletACollectionCardShowsTheCollectionsBooksUnderItsRow() {
		ViewPager pager = pager(signIn("collector@example.com", "box-set", true));
		cardsOnTab(pager, 0, "All").get(0).findViewById(R.id.moreInfo).performClick();

		BookCollectionCategoryGroupView row = ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("All")).getGroupViews().get(0);
		waitFor(() -> row.getChildAt(row.getChildCount() - 1) instanceof BookCollectionPreviewLayout);
		assertEquals(Arrays.asList(507L, 508L), booksIn((GridView) row.getChildAt(row.getChildCount() - 1).findViewById(R.id.collection_grid)));
	}

	@Test
	public void onAPhoneACollectionCardOpensTheCollectionsScreen() {
		BookShelfActivity shelf = signIn("collector@example.com", "box-set", true);
		cardsOnTab(pager(shelf), 0, "All").get(0).findViewById(R.id.moreInfo).performClick();
		popupRow(R.id.moreinfo_container).performClick();

		waitFor(() -> shadowOf(shelf).peekNextStartedActivityForResult() != null);
		Intent screen = shadowOf(shelf).getNextStartedActivityForResult().intent;
		// The collection card is book 506; its books are 507 and 508.
		assertEquals(506L, screen.getLongExtra("bookID", 0));
		GridView grid = (GridView) Robolectric.buildActivity(BookCollectionMobilePreviewActivity.class, screen).setup().get().findViewById(R.id.collection_grid);
		// the phone's list repeats its first two books as hidden padding
		assertEquals(Arrays.asList(507L, 508L, 507L, 508L), booksIn(grid));
	}

	/** The collector's Sea Set screen, its first book tapped: the shelf shows that book's preview. */
	private static InsightPreviewDialogForMobile previewFromCollectionScreen(BookShelfActivity shelf) {
		cardsOnTab(pager(shelf), 0, "All").get(0).findViewById(R.id.moreInfo).performClick();
		popupRow(R.id.moreinfo_container).performClick();
		waitFor(() -> shadowOf(shelf).peekNextStartedActivityForResult() != null);
		Intent screen = shadowOf(shelf).getNextStartedActivityForResult().intent;
		BookCollectionMobilePreviewActivity collection = Robolectric.buildActivity(BookCollectionMobilePreviewActivity.class, screen).setup().get();
		GridView grid = (GridView) collection.findViewById(R.id.collection_grid);
		// getView builds the cell for position 0 without laying out the grid, so its click can be
		// fired directly.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.rootlayoutbookview).performClick();

		assertTrue(collection.isFinishing());
		// Tapping a book finishes the collection screen with a result; that result is handed to
		// the shelf by hand with receiveResult, as the two activities were built separately.
		shadowOf(shelf).receiveResult(screen, shadowOf(collection).getResultCode(), shadowOf(collection).getResultIntent());
		// The preview the shelf shows for the result is taken as the latest dialog.
		return (InsightPreviewDialogForMobile) ShadowDialog.getLatestDialog();
	}

	@Test
	public void aBookTappedOnACollectionsScreenShowsItsPreviewOnTheShelf_whichOpensItThoughTheUserIsInNoClass() {
		BookShelfActivity shelf = signIn("collector@example.com", "box-set", true);
		InsightPreviewDialogForMobile preview = previewFromCollectionScreen(shelf);
		assertEquals("Gulls at Dawn", ((TextView) preview.findViewById(R.id.book_title_txt)).getText().toString());
		// The book's folder is created and storage is granted before openBook; the reader,
		// PlayerActivity, is then expected to start.
		new File(Utils.getBookFolderPathCompat("507", "9780000000507")).mkdirs();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.PERMISSIONS_STORAGE);
		preview.openBook();
		assertEquals(PlayerActivity.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theXOnADownloadedCollectionBooksPreviewAsksToDeleteIt() {
		BookShelfActivity shelf = signIn("collector@example.com", "box-set", true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.PERMISSIONS_STORAGE);
		InsightPreviewDialogForMobile preview = previewFromCollectionScreen(shelf);
		((UserBookVO) UserController.getInstance(shelf).getBookManager().getBookFromCategoryToPreview()).setBookDownloaded(true);

		// The book being previewed was marked downloaded just before, so the X has a downloaded
		// book to ask about deleting.
		preview.findViewById(R.id.deleteIcon).performClick();

		assertEquals(shelf.getString(R.string.alert_delete_book_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void withAutoLogOffAnExpiredSessionAtTheFirstBooksSignsOut() {
		// Runs after sign in and before the shelf starts: the session is expired and auto log off
		// is turned on, so the first-books request ends in an alert instead of a refresh.
		BookShelfActivity shelf = signIn("late@example.com", "tick-tock", true, () -> {
			expireSession();
			UserController.getInstance(RuntimeEnvironment.getApplication()).getUserSettings().setIsAutoLogOffEnabled(true);
		});

		// the settings outlive the test: later sign ins must refresh as usual
		UserController.getInstance(RuntimeEnvironment.getApplication()).getUserSettings().setIsAutoLogOffEnabled(false);
		// Confirming the alert and draining the looper lets sign out finish before the stored
		// login and the started screen are checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(db().isCheckLogin());
		assertEquals(NewLoginScreen.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signOutFromTheUserPopupReturnsToSignIn() {
		BookShelfActivity shelf = signIn("reader@example.com", "open-sesame", true);

		// The user button shows a popup; sign out there asks for confirmation in an alert, and its
		// positive button is pressed.
		shelf.findViewById(R.id.shelf_user_button).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btnsignout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Sign out must clear the stored login and start the sign-in screen.
		assertFalse(db().isCheckLogin());
		assertEquals(NewLoginScreen.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void profileSettingFromTheUserPopupOpensTheSettings() {
		BookShelfActivity shelf = signIn("reader@example.com", "open-sesame", true);

		shelf.findViewById(R.id.shelf_user_button).performClick();
		// The profile setting row of the same user popup starts SettingActivity.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnprofilesetting).performClick();

		assertEquals(SettingActivity.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
	}
}
