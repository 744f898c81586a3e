/*
 * Exercises the book preview dialog as reached from the shelf. Each test signs in through
 * LauncherSignIn.shelfIntent, builds BookShelfActivity and waits for the first books of each
 * category. It then finds a book's card on the All tab and opens its preview through the card's
 * more-info popup. Download, open and delete are driven from the dialog's buttons and checked
 * against the book folder on disk, the database reached through DBController and the card's own
 * data. freshProcess runs before each test and nulls static singleton fields, so no test reuses
 * the objects of an earlier one.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.moreinfo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.rentalio.customui.interfaces.IClass;
import com.rentalio.database.datamodels.UserClassVO;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.database.dbmanager.BookDatabase;
import com.rentalio.database.dbmanager.PdfDatabase;
import com.rentalio.database.dbmanager.SdkDatabaseManager;
import com.rentalio.database.helper.DatabaseOpenHelper;
import com.rentalio.database.interfaces.DatabaseManager2;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.KitabooApplication;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.adapter.KitabooServiceAdapter;
import com.rentalio.service.datamodel.SaveUGCResponseItem;
import com.rentalio.service.datamodel.UserBookVO;
import com.rentalio.service.response.LoginResponse;
import com.rentalio.service.response.UGCSyncResponse;
import com.rentalio.services.StandInServer;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;

import static com.rentalio.services.ClassSession.call;
import static com.rentalio.services.ClassSession.newHighlight;
import static com.rentalio.services.LauncherSignIn.shelfIntent;
import static com.rentalio.services.LauncherSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A book's preview, download, open and delete as the shelf reaches them: signed in against the
 * stand-in content server, a card of the All tab tapped, then the preview dialog's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class InsightPreviewDialogTest {

	/**
	 * Static and a ClassRule, so one server serves every test of the class.
	 */
	@ClassRule
	public static final StandInServer server = new StandInServer(KitabooApplication.SERVER_ROOT_PROPERTY);

	/**
	 * Each test is a fresh start of the app: the database and download singletons of the test
	 * before (one process here) are dropped.
	 */
	@Before
	public void freshProcess() throws Exception {
		// These six classes are reset; the later DBController lookups in db() then cannot reach a
		// previous test's instance through these fields.
		for (Class<?> type : new Class<?>[] { DBController.class, SdkDatabaseManager.class, DatabaseOpenHelper.class,
				BookDatabase.class, PdfDatabase.class, DownloadController.class }) {
			for (Field field : type.getDeclaredFields()) {
				// Only a static field whose type is the class itself is nulled; every other static
				// field keeps its value.
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	/** Signs in on the launcher and starts the shelf it opens, with the first books of each category. */
	private static BookShelfActivity signIn() {
		// the user allowed storage when the app asked
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.PERMISSIONS_STORAGE);
		// The intent the launcher would start for the shelf after signing in with these
		// credentials; the test builds the Activity from it directly.
		Intent shelf = shelfIntent("reader@example.com", "open-sesame");
		BookShelfActivity activity = Robolectric.buildActivity(BookShelfActivity.class, shelf).setup().get();
		// Cards are only looked up once this preference flag for the first fetch of books per
		// category is true.
		waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
				.getBoolean("getFirstBunchOfBooksForEachCat", false));
		return activity;
	}

	/**
	 * Selecting page 0 and idling the main looper lets the pager attach the All tab, which
	 * GlobalDataManager returns by that name; each row's cards are then searched for the book ID,
	 * and an AssertionError naming the ID is thrown if none matches.
	 */
	private static BookCollectionBookView card(BookShelfActivity shelf, long bookId) {
		((ViewPager) shelf.findViewById(R.id.shelf_pager)).setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		BookShelfTabFragment tab = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("All");
		for (BookCollectionCategoryGroupView row : tab.getGroupViews()) {
			for (BookCollectionBookView card : row.getCards()) {
				if (card.getData().getBookID() == bookId) {
					return card;
				}
			}
		}
		throw new AssertionError("no card for " + bookId);
	}

	/**
	 * The manager is looked up on each call, so the instance built after freshProcess is the one
	 * used.
	 */
	private static DatabaseManager2 db() {
		return DBController.getInstance(RuntimeEnvironment.getApplication()).getManager();
	}

	/** Taps the card's more-info glyph, then its popup's more-info row, and returns the preview dialog it shows. */
	private static Dialog preview(BookCollectionBookView card) {
		card.findViewById(R.id.moreInfo).performClick();
		// The more-info glyph opens a popup window, and only that popup's more-info row shows the
		// preview, so both clicks are needed before the latest dialog is read.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.moreinfo_container).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void previewShowsTheBook_andDownloadUnzipsItAndMarksTheCard() {
		BookShelfActivity shelf = signIn();
		BookCollectionBookView card = card(shelf, 501);

		Dialog dialog = preview(card);
		assertEquals("The Quiet Harbour", ((TextView) dialog.findViewById(R.id.book_title_txt)).getText().toString());
		assertEquals("A novel of a small port town.", ((TextView) dialog.findViewById(R.id.description_label)).getText().toString());

		dialog.findViewById(R.id.downloadLayout).performClick();
		// Download runs asynchronously; the wait ends when the row for user 1001 and book 501 is
		// flagged downloaded, after which the unzipped package file, the card's own flag and a
		// stored hashing value are checked.
		waitFor(() -> db().getAllBooksByUserIDAndBookId(1001, 501).isBookDownloaded());
		File folder = new File(Utils.getBookFolderPathCompat("501", "9780000000501"));
		assertTrue(new File(folder, "OPS/content.opf").isFile());
		assertTrue(card.getData().isBookDownloaded());
		assertTrue(!db().getHashingValue(1001, 501).isEmpty());
	}

	/** Downloads the book from its preview dialog, as the test above, and returns its card. */
	private static BookCollectionBookView downloaded(BookShelfActivity shelf, long bookId) {
		BookCollectionBookView card = card(shelf, bookId);
		preview(card).findViewById(R.id.downloadLayout).performClick();
		waitFor(() -> db().getAllBooksByUserIDAndBookId(1001, bookId).isBookDownloaded());
		return card;
	}

	/**
	 * A downloaded PDF book brings what others shared with the user in it: here a student's note
	 * shared with the reader.
	 */
	@Test
	public void aDownloadedBookBringsWhatOthersSharedWithTheUserInIt() throws Exception {
		// A second client signed in as another user on the same server root creates the note that
		// is later shared with the reader.
		KitabooServiceAdapter student = new KitabooServiceAdapter(RuntimeEnvironment.getApplication(), "client1", server.root);
		String token = ((LoginResponse) call(l -> student.login("student@example.com", "blue-ink", l))).getToken();
		DatabaseManager readerDb = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
		HighlightVO note = newHighlight("2", "harbour");
		note.setNoteData("moored at dawn");
		note.setNoteShared(true);
		// The note is stored locally for user 1004 and book 503, then saved to the server; the
		// server's ID from the response is written back so the local row counts as synced.
		long localId = readerDb.addHighlight(note, 1004, 503);
		UGCSyncResponse synced = (UGCSyncResponse) call(l -> student.backgroundSaveUGC(503, "1", 1004, token, "ANDROID", false, l));
		// The sync response is keyed by book ID, here 503L, and its first item is the note just
		// saved.
		SaveUGCResponseItem item = synced.getListOfUGCItems().get(503L).getUGCResponseItems().get(0);
		readerDb.setUGCSynced(item.getType(), localId, Long.parseLong(item.getId()));
		// The server ID of the note is mapped to reader 1001 before saveCollaborationData sends
		// that sharing to the server.
		readerDb.updateCollabMappingDataFromServer(303, Long.parseLong(item.getId()), new ArrayList<>(Arrays.asList(1001L)));
		call(l -> student.saveCollaborationData(503, 1004, token, l));

		// The reader's download of 503 brings the note back; the same local database holds both
		// users' rows, so lookups filter by user 1001, and the assertion checks the note's creator
		// is 1004.
		downloaded(signIn(), 503);
		waitFor(() -> readerDb.getHighlight(1001, 503).stream().anyMatch(h -> "moored at dawn".equals(h.getNoteData())));
		assertTrue(readerDb.getHighlight(1001, 503).stream().anyMatch(h -> "moored at dawn".equals(h.getNoteData())
				&& h.getCreatedByUserVO().getUserID() == 1004));
	}

	@Test
	public void openOfADownloadedBookStartsTheReaderWithItsFolderIdTypeAndToken_andPostsItAsRecentlyViewed() {
		BookShelfActivity shelf = signIn();
		BookCollectionBookView card = downloaded(shelf, 501);
		// openBook passes the book's first class; the shelf's database keeps no class list yet
		UserClassVO klass = new UserClassVO();
		klass.setID("0");
		((UserBookVO) card.getData()).setClassList(new ArrayList<IClass>(Arrays.asList(klass)));

		// The book is already downloaded, so the same button now opens it, and the reader is
		// started for a result.
		preview(card).findViewById(R.id.downloadLayout).performClick();
		Intent reader = shadowOf(shelf).getNextStartedActivityForResult().intent;
		assertEquals(PlayerActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(Utils.getBookFolderPathCompat("501", "9780000000501"), reader.getStringExtra("media_path"));
		assertEquals(501L, reader.getLongExtra("book_id", 0));
		assertEquals("DEFAULT", reader.getStringExtra("booktype"));
		assertEquals(UserController.getInstance(shelf).getUserVO().getToken(), reader.getStringExtra("token"));
		// Waiting for a non-empty recently-viewed list and an empty unsynced list shows the entry
		// was both recorded and sent.
		waitFor(() -> !db().getAllRecentlyViewedBooksByUserID(1001).isEmpty()
				&& db().getAllUnSyncedRecentlyViewedBooksByUserID(1001).isEmpty());
		assertEquals(501L, db().getAllRecentlyViewedBooksByUserID(1001).get(0).getBookID());
		assertTrue(db().getAllUnSyncedRecentlyViewedBooksByUserID(1001).isEmpty());
	}

	@Test
	public void deleteAsksTheLicenceServerFirst_whichRefuses_soTheBookAndItsFilesStay() {
		BookShelfActivity shelf = signIn();
		BookCollectionBookView card = downloaded(shelf, 501);

		// Delete asks for confirmation first; after the positive button the server refuses, so the
		// folder, the database flag and the card's flag all stay set.
		preview(card).findViewById(R.id.deleteIcon).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> false);
		assertTrue(new File(Utils.getBookFolderPathCompat("501", "9780000000501"), "OPS/content.opf").isFile());
		assertTrue(db().getAllBooksByUserIDAndBookId(1001, 501).isBookDownloaded());
		assertTrue(card.getData().isBookDownloaded());
	}

	@Test
	public void aPrepackedBookIsNotOfferedForDelete() {
		BookShelfActivity shelf = signIn();
		BookCollectionBookView card = downloaded(shelf, 501);
		((UserBookVO) card.getData()).setPrepackedBook(true);
		// The latest alert is recorded before the tap, so an unchanged value after it shows delete
		// opened no confirmation.
		Dialog before = ShadowAlertDialog.getLatestAlertDialog();

		preview(card).findViewById(R.id.deleteIcon).performClick();
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(new File(Utils.getBookFolderPathCompat("501", "9780000000501"), "OPS/content.opf").isFile());
	}

	@Test
	public void openOfABookWhoseFolderIsGoneAsksToRestoreIt_andYesMarksItNotDownloaded() throws Exception {
		BookShelfActivity shelf = signIn();
		BookCollectionBookView card = downloaded(shelf, 501);
		File folder = new File(Utils.getBookFolderPathCompat("501", "9780000000501"));
		// A directory must be empty before it can be deleted, so the walked paths are sorted in
		// reverse, putting children before their parents.
		try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(folder.toPath())) {
			files.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		}

		// With the folder gone, tapping the button starts no reader and shows an alert instead;
		// its positive button clears the downloaded flag in the database and on the card.
		preview(card).findViewById(R.id.downloadLayout).performClick();
		assertNull(shadowOf(shelf).getNextStartedActivityForResult());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the click posted before the flags are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(db().getAllBooksByUserIDAndBookId(1001, 501).isBookDownloaded());
		assertFalse(card.getData().isBookDownloaded());
	}
}
