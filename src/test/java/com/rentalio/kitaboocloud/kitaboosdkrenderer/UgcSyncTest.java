package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.customui.mydata.DataFilter;
import com.rentalio.customui.mydata.MyDataFragment;
import com.rentalio.customui.mydata.MyDataLayout;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.response.FetchAnalyticsServiceResponse;
import com.rentalio.service.response.UGCFetchResponse;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.device.DeviceWidgets.FrameworkTabHost;
import com.rentalio.kitaboocloud.device.DeviceWidgets.FrameworkTabSpec;
import com.rentalio.services.ClassSession;
import com.rentalio.services.constants.ServiceConstants;

import android.graphics.Point;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

import static com.rentalio.services.ClassSession.await;
import static com.rentalio.services.ClassSession.call;
import static com.rentalio.services.ClassSession.newHighlight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The reader's UGC sync (PlayerActivity: on open and on close) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcSyncTest {

	@ClassRule
	public static final ClassSession session = new ClassSession();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void forgetOtherServersReceivers() {
		ClassSession.forgetReceiversOfOtherServers();
	}

	private static HighlightVO stored(DatabaseManager db, long localId) {
		return stored(db, localId, 502);
	}

	private static HighlightVO stored(DatabaseManager db, long localId, long bookId) {
		for (HighlightVO highlight : db.getHighlight(1004, bookId)) {
			if (highlight.getLocalID() == localId) {
				return highlight;
			}
		}
		throw new AssertionError("no highlight " + localId);
	}

	/**
	 * A highlight made while the server cannot be reached stays unsynced when the reader closes;
	 * the next time the reader opens it is sent and keeps the server's id.
	 */
	@Test
	public void highlightMadeOfflineIsSentOnTheNextSync() throws Exception {
		String token = session.signIn("student@example.com", "blue-ink");
		File book = tmp.newFolder("pdf");
		PlayerActivity reader = session.openReader(book, 502, 1004, token, "LEARNER");
		ServiceConstants.SERVICE_SERVER_ROOT = "http://127.0.0.1:9/";
		HighlightVO highlight = newHighlight("3", "low tide");
		reader.onHighlightDrawComplete(highlight);
		reader.finish();
		DatabaseManager db = DatabaseManager.getInstance(reader);
		long localId = highlight.getLocalID();
		await(() -> false);
		assertFalse(stored(db, localId).getSyncStatus());

		session.openReader(book, 502, 1004, token, "LEARNER");
		assertTrue(await(() -> stored(db, localId).getSyncStatus()));
		UGCFetchResponse fetched = (UGCFetchResponse) call(l -> session.adapter().backgroundFetchUGC(502, 0, "", "1", token, l));
		// (the empty test book fails to load and closes the reader, which syncs again meanwhile, so
		// the server may hold the row more than once)
		boolean kept = false;
		for (int i = 0; i < fetched.getUgcList().size(); i++) {
			assertEquals("low tide", new JSONObject(fetched.getUgcList().get(i).getUGCData()).getString("text"));
			kept |= fetched.getUgcList().get(i).getUGCID().equals(String.valueOf(stored(db, localId).getUGCID()));
		}
		assertTrue(kept);
	}

	/**
	 * A highlight made in the open reader reaches the server when the reader is closed with its
	 * Back button, without being opened again.
	 */
	@Test
	public void highlightIsSentWhenTheReaderCloses() throws Exception {
		highlightSentOnClose("close", "slack tide", session.signIn("student@example.com", "blue-ink"));
	}

	/** Makes a highlight in the open reader 507, closes it with Back, and waits until it is synced. */
	private void highlightSentOnClose(String folder, String text, String token) throws Exception {
		PlayerActivity reader = session.openReader(tmp.newFolder(folder), 507, 1004, token, "LEARNER");
		HighlightVO highlight = newHighlight("2", text);
		reader.onHighlightDrawComplete(highlight);
		View back = new View(reader);
		back.setId(R.id.player_action_back);
		reader.onMenuItemClick(back);
		assertTrue(await(() -> stored(DatabaseManager.getInstance(reader), highlight.getLocalID(), 507).getSyncStatus()));
	}

	/**
	 * A highlight whose text is not plain ASCII reaches the server as written (the request body
	 * goes as UTF-8).
	 */
	@Test
	public void highlightTextWithAccentsReachesTheServerUnchanged() throws Exception {
		String token = session.signIn("student@example.com", "blue-ink");
		highlightSentOnClose("accents", "mar\u00e9e haute", token);
		UGCFetchResponse fetched = (UGCFetchResponse) call(l -> session.adapter().backgroundFetchUGC(507, 0, "", "1", token, l));
		boolean found = false;
		for (int i = 0; i < fetched.getUgcList().size(); i++) {
			found |= "mar\u00e9e haute".equals(new JSONObject(fetched.getUgcList().get(i).getUGCData()).optString("text"));
		}
		assertTrue(found);
	}

	/**
	 * A highlight synced from one device comes back on another (here: its row is gone from this
	 * device's database) when the reader opens the book.
	 */
	@Test
	public void highlightSyncedElsewhereComesBackWhenTheReaderOpens() throws Exception {
		String student = session.signIn("student@example.com", "blue-ink");
		DatabaseManager db = DatabaseManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		long localId = db.addHighlight(newHighlight("7", "spring tide"), 1004, 506);
		session.openReader(tmp.newFolder("device"), 506, 1004, student, "LEARNER");
		assertTrue(await(() -> stored(db, localId, 506).getSyncStatus()));
		HighlightVO synced = stored(db, localId, 506);
		db.deleteHighlight(synced);
		session.openReader(tmp.newFolder("other-device"), 506, 1004, student, "LEARNER");
		assertTrue(await(() -> db.getHighlight(1004, 506).stream()
				.anyMatch(h -> h.getUGCID() == synced.getUGCID() && "spring tide".equals(h.getHighlightedText()) && h.getSyncStatus())));
		// and goes to its page at once
		assertTrue(SDKManager.getInstance().getAllHighlightVO("7").stream().anyMatch(h -> h.getUGCID() == synced.getUGCID()));
	}

	/**
	 * A pen mark synced from one device comes back on another (its row is gone from this device's
	 * database) when the reader opens the book.
	 */
	@Test
	public void penMarkSyncedElsewhereComesBackWhenTheReaderOpens() throws Exception {
		String student = session.signIn("student@example.com", "blue-ink");
		DatabaseManager db = DatabaseManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		PentoolVO pen = new PentoolVO();
		pen.setFolioID("9");
		pen.setMode(Constants.UGC_ITEM_MODE_NEW);
		pen.addPointsToPointArray(new Point(10, 20));
		pen.addPointsToPointArray(new Point(30, 40));
		pen.setLocalID(db.addPenMarkers(pen, 508, 1004, false));
		session.openReader(tmp.newFolder("device"), 508, 1004, student, "LEARNER");
		assertTrue(await(() -> db.getAllPenMarkersByPage(1004, "9", 508).get(0).getSyncStatus()));
		db.deletePenMarkers(pen, 1004);
		session.openReader(tmp.newFolder("other-device"), 508, 1004, student, "LEARNER");
		assertTrue(await(() -> db.getAllPenMarkersByPage(1004, "9", 508).stream()
				.anyMatch(p -> p.getSyncStatus() && new Point(30, 40).equals(p.getPointarray().get(1)))));
	}

	/**
	 * A student ticks share on a synced highlight of a class book; when the instructor opens the
	 * book, it is kept on the instructor's device and My Data's "shared with me" filter lists it.
	 */
	@Test
	public void sharedHighlightReachesTheInstructorsSharedTab() throws Exception {
		String student = session.signIn("student@example.com", "blue-ink");
		File book = tmp.newFolder("epub");
		DatabaseManager db = DatabaseManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		long localId = db.addHighlight(newHighlight("3", "neap tide"), 1004, 503);
		PlayerActivity reader = session.openReader(book, 503, 1004, student, "LEARNER");
		assertTrue(await(() -> stored(db, localId, 503).getSyncStatus() && GlobalDataManager.getInstance().getLocalBookData().getClassList() != null));
		reader.onSharebtnClick(stored(db, localId, 503));
		assertTrue(await(() -> stored(db, localId, 503).getSyncStatus()));

		String teacher = session.signIn("teacher@example.com", "red-pen");
		session.openReader(book, 503, 1003, teacher, "INSTRUCTOR");
		assertTrue(await(() -> db.getHighlight(1003, 503).size() > 0));
		final ArrayList<HighlightVO>[] shared = new ArrayList[1];
		DataFilter filter = new DataFilter();
		filter.setData(db.getHighlight(1003, 503), reader);
		filter.setlistner(filtered -> shared[0] = filtered);
		filter.setFilterBy(MyDataLayout.SHARED_WITH_ME);
		filter.filter("highlights");
		assertTrue(await(() -> shared[0] != null));
		// other test classes in the same run may have shared items of their own on this book
		assertTrue(shared[0].stream().anyMatch(h -> "neap tide".equals(h.getHighlightedText())
				&& h.getCreatedByUserVO().getUserID() == 1004));
	}

	/**
	 * The pages a student turns to are posted as page tracking; the class analytics count each page once.
	 */
	@Test
	public void pagesTurnedToAreCountedInTheClassAnalytics() throws Exception {
		String student = session.signIn("student@example.com", "blue-ink");
		PlayerActivity reader = session.openReader(tmp.newFolder("pages"), 505, 1004, student, "LEARNER");
		for (String folio : new String[] { "4", "5", "4" }) {
			PDFPage page = new PDFPage();
			page.setFolioID(folio);
			reader.onPageChanged(0, new IPage[] { page });
		}
		String teacher = session.signIn("teacher@example.com", "red-pen");
		String read = "";
		for (int i = 0; i < 100 && !read.equals("2"); i++) {
			read = ((FetchAnalyticsServiceResponse) call(l -> session.adapter().getAnalytics(505, "301", teacher, l)))
					.getListOfdata().get(0).getUserColl().get(0).getpagesRead();
		}
		assertEquals("2", read);
	}

	/** The student's note "slack water" on folio 2 of book 504, stored before the reader opens. */
	private static void storeStudentNote() {
		HighlightVO note = newHighlight("2", "ebb");
		note.setNoteData("slack water");
		DatabaseManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).addHighlight(note, 1004, 504);
	}

	/** My Data tapped on the reader's tool bar. */
	private static void openMyData(PlayerActivity reader) {
		View myData = new View(reader);
		myData.setId(R.id.player_action_mydata);
		reader.onMenuItemClick(myData);
	}

	/**
	 * My Data opened from the tool bar lists the user's notes of the book, loaded in the background,
	 * and a PDF note (whose highlight holds only its words) with its words.
	 */
	@Test
	@Config(shadows = { FrameworkTabHost.class, FrameworkTabSpec.class })
	public void myDataListsTheNotesLoadedInTheBackground() throws Exception {
		String student = session.signIn("student@example.com", "blue-ink");
		storeStudentNote();
		PlayerActivity reader = session.openReader(tmp.newFolder("mydata"), 504, 1004, student, "LEARNER");
		HighlightVO words = new HighlightVO();
		words.setFolioID("3");
		words.setNoteData("two tides");
		for (String text : new String[] { "Twice", "a" }) {
			WordRectVO word = new WordRectVO();
			word.setWordText(text);
			word.setRect(new android.graphics.RectF());
			words.getWordRectVos().add(word);
		}
		reader.onHighlightDrawComplete(words);
		openMyData(reader);
		ListView list = (ListView) reader.findViewById(R.id.lstNoteshareAcceptReject);
		assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		ListAdapter shown = list.getAdapter();
		boolean listed = false;
		String texts = "";
		for (int i = 0; i < shown.getCount(); i++) {
			listed |= "slack water".equals(((HighlightVO) shown.getItem(i)).getNoteData());
			texts += ((TextView) shown.getView(i, null, list).findViewById(R.id.mydata_item_text)).getText() + ";";
		}
		assertTrue(listed);
		assertTrue(texts, texts.contains("Twice a;"));
	}

	/**
	 * My Data, open when the system rebuilds the reader (as on turning the device), shows again
	 * with the notes, and its rows report to the new reader.
	 */
	@Test
	@Config(shadows = { FrameworkTabHost.class, FrameworkTabSpec.class })
	public void myDataOpenWhenTheReaderIsRebuiltShowsAgainAndReachesTheNewReader() throws Exception {
		String student = session.signIn("student@example.com", "blue-ink");
		storeStudentNote();
		ActivityController<PlayerActivity> reader = session.readerController(tmp.newFolder("rebuilt"), 504, 1004, student, "LEARNER");
		openMyData(reader.get());
		reader.recreate();
		ListView list = (ListView) reader.get().findViewById(R.id.lstNoteshareAcceptReject);
		assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		HighlightVO shown = (HighlightVO) list.getAdapter().getItem(0);
		((MyDataFragment) reader.get().getSupportFragmentManager().findFragmentById(R.id.player_panel_container)).onSharebtnClick(shown);
		assertTrue(stored(DatabaseManager.getInstance(reader.get()), shown.getLocalID(), 504).isNoteShared());
	}

	/**
	 * A highlight shared before the server knows it keeps its receivers through its first sync,
	 * so they go to the server with it.
	 */
	@Test
	public void receiversOfAHighlightSharedBeforeItsFirstSyncAreKept() throws Exception {
		String student = session.signIn("student@example.com", "blue-ink");
		GlobalDataManager.getInstance().getLocalBookData().setClassList(null);
		PlayerActivity reader = session.openReader(tmp.newFolder("unsynced"), 505, 1004, student, "LEARNER");
		assertTrue(await(() -> GlobalDataManager.getInstance().getLocalBookData().getClassList() != null));
		HighlightVO highlight = newHighlight("6", "rip current");
		reader.onHighlightDrawComplete(highlight);
		reader.onSharebtnClick(highlight);
		DatabaseManager db = DatabaseManager.getInstance(reader);
		assertTrue(await(() -> stored(db, highlight.getLocalID(), 505).getSyncStatus()));
		String ugcId = String.valueOf(stored(db, highlight.getLocalID(), 505).getUGCID());
		JSONArray shared = db.getAllNoteDataForCollabService(1004, 505);
		for (int i = 0; i < shared.length(); i++) {
			if (shared.getJSONObject(i).getString("ugcID").equals(ugcId)) {
				assertEquals(2, shared.getJSONObject(i).getJSONArray("receivers").length());
				return;
			}
		}
		throw new AssertionError("not shared: " + shared);
	}
}
