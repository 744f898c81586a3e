/*
 * Launches PlayerActivity through Robolectric on a temporary copy of the sample book, finds the
 * RendererView and the FixedEpubFragment inside it, and drives them as a reader and a host would.
 * Each test opens the player first, because the helpers that find the pager, a page or a page's
 * bridge all depend on the fields that open sets. Pages are checked through the HTML the shadow
 * WebView last loaded and the last script it evaluated. Replies from a page are made by calling
 * its JsBridge directly, and the main looper is advanced after each step so that posted work runs.
 * Stored results are read back through DatabaseManager, and two tests close and reopen the
 * activity to see them drawn again.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Interfaces.JsBridge;
import com.rentalio.epubreader.fixedepubreader.adapter.PageAdapter;
import com.rentalio.kitaboocloud.R;
import com.rentalio.pulltorefresh.HighlightCallback;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.renderer.RendererView;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fixed-layout player as PlayerActivity hosts it, on the sample book 504 (three pages). Under
 * Robolectric a WebView runs no script: the tests check what the player sends to the page and
 * drive the page's bridge "ptr" as the page scripts would.
 */
@RunWith(RobolectricTestRunner.class)
public class FixedEpubFragmentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File book;
	private ActivityController<PlayerActivity> controller;
	private RendererView renderer;
	private FixedEpubFragment player;

	private File sample() throws IOException {
		// Only the first call creates and fills the folder, so a second open within one test
		// reuses the same book and its data.
		if (book == null) {
			book = tmp.newFolder("504");
			FileUtils.copyDirectory(new File("stubs/server/data/books/504"), book);
		}
		return book;
	}

	private void open() throws IOException {
		// Storage permissions are granted before the activity is built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The SDK model gets its client and user id before the activity starts. User 3 matches the
		// UserID extra and the id used by the highlight reads.
		KitabooSDKModel.getInstance().setClientID("client");
		KitabooSDKModel.getInstance().setUserID(3L);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
		intent.putExtra("media_path", sample().getAbsolutePath());
		intent.putExtra("book_id", 504L);
		intent.putExtra("UserID", 3L);
		// setup takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		// The pages get the whole window, so that it stays taller than the sample's 600x800 pages
		// and the reader shows one page at a time.
		controller.get().findViewById(R.id.player_action_bar).setVisibility(View.GONE);
		// Runs the work posted during setup before the fragments are looked up.
		idle();
		renderer = (RendererView) controller.get().getSupportFragmentManager().findFragmentById(R.id.player_renderer_container);
		// The fixed-layout player is a child fragment of the renderer, so it is found through the
		// renderer's child fragment manager.
		player = (FixedEpubFragment) renderer.getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
	}

	private static void idle() {
		// Advances the main looper's clock by 100 ms and runs the tasks due in that window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private ViewPager pager() {
		return (ViewPager) player.getActivity().findViewById(R.id.viewpager);
	}

	private FixedEpubWebView page(int position) {
		// Gives the first web view of the DualPageView that the adapter holds at this position.
		return ((PageAdapter) pager().getAdapter()).getPageView(position).getmFirstEpubPageView();
	}

	private static String loaded(WebView webView) {
		// Gives null when nothing has been loaded into the web view yet.
		ShadowWebView.LoadDataWithBaseURL load = shadowOf(webView).getLastLoadDataWithBaseURL();
		return load == null ? null : load.data;
	}

	private static JsBridge ptr(WebView webView) {
		// Gives the object the player registered under the name ptr.
		return (JsBridge) shadowOf(webView).getJavascriptInterface("ptr");
	}

	private static String sent(WebView webView) {
		// Only the last script is kept, so tests check it after each step, before the next step
		// replaces it.
		return shadowOf(webView).getLastEvaluatedJavascript();
	}

	@Test
	public void loadsThePageWithTheEngineScripts() throws IOException {
		open();
		assertEquals(3, pager().getAdapter().getCount());
		ShadowWebView.LoadDataWithBaseURL load = shadowOf(page(0)).getLastLoadDataWithBaseURL();
		// The base URL points at the book's OEBPS folder, so relative links in the page resolve
		// against that folder.
		assertEquals("file://" + new File(sample(), "OEBPS").getAbsolutePath(), load.baseUrl);
		assertTrue(load.data.contains("Where rivers begin"));
		assertTrue(load.data.contains("var fixedLayout = {};"));
		assertTrue(load.data.contains("fixedLayout.selectionRect = function"));
		assertTrue(load.data.contains("function pagePlayer()"));
		assertTrue(load.data.contains("span.kitaboo-highlight"));
	}

	/** A fling from right to left over the pager, as the reader's finger makes it. */
	private void swipeLeft() {
		ViewPager pager = pager();
		// On a pager 1000 pixels wide, the finger moves through x values 900, 700, 400 and 100 at
		// mid height.
		float y = pager.getHeight() / 2f;
		float[] xs = {pager.getWidth() * 0.9f, pager.getWidth() * 0.7f, pager.getWidth() * 0.4f, pager.getWidth() * 0.1f};
		long start = android.os.SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, xs[0], y, 0));
		for (int i = 1; i < xs.length; i++) {
			// Moves come 10 ms apart, and the up event comes at 40 ms at the last x.
			pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, MotionEvent.ACTION_MOVE, xs[i], y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 40, MotionEvent.ACTION_UP, xs[3], y, 0));
		// A full second lets the page change settle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void aSwipeShowsTheNextPage() throws IOException {
		open();
		swipeLeft();
		assertEquals(1, pager().getCurrentItem());
		assertTrue(loaded(page(1)).contains("The middle course"));
		// The second page has folio id "1", and the session now reports it as the current page.
		assertEquals("1", ReaderSession.getInstance().getCurrentPage().getFolioID());
	}

	@Test
	public void aTocEntryMovesToItsPage() throws IOException {
		open();
		// The Contents tab as TocView asks for it (its TabHost cannot be built here).
		ListView toc = (ListView) controller.get().returnTabView("", controller.get());
		assertEquals("Reaching the sea", ((TableOfContentVO) toc.getAdapter().getItem(2)).getTitle());
		// Clicks the third entry, passing no row view.
		toc.performItemClick(null, 2, 0);
		idle();
		assertEquals(2, pager().getCurrentItem());
		assertTrue(loaded(page(2)).contains("Reaching the sea"));
	}

	/**
	 * A touch on a page gives it the focus the player looks for. Robolectric leaves a WebView
	 * unsized, so unable to take focus: its page view takes it in its place.
	 */
	private void touch(FixedEpubWebView page) {
		View frame = (View) page.getParent();
		long now = android.os.SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		// The page view sits two parents above the web view's frame.
		View pageView = (View) frame.getParent().getParent();
		pageView.setFocusableInTouchMode(true);
		pageView.requestFocus();
	}

	private static HighlightVO last(ArrayList<HighlightVO> stored) {
		// Tests take the last record of the list as the one just saved.
		return stored.get(stored.size() - 1);
	}

	/** What the host does when a page is shown: its stored highlights go to the player. */
	private void hostLoadsHighlights(String folioId) {
		ArrayList<HighlightVO> list = SDKManager.getInstance().getAllHighlightVO(folioId);
		// The list is cleared first, so loading a page twice does not list its highlights twice.
		list.clear();
		for (HighlightVO stored : DatabaseManager.getInstance(controller.get()).getHighlight(3L, 504L)) {
			if (folioId.equals(stored.getFolioID())) {
				UserVO user = new UserVO();
				user.setUserID(3L);
				// Each record gets a creator with user id 3, the user the player runs as.
				stored.setCreatedByUserVO(user);
				list.add(stored);
			}
		}
		// The renderer is then told to load the highlight assets for that folio, and the looper
		// runs what it posts.
		renderer.loadAsset(AssetType.HighlightNote, folioId);
		idle();
	}

	/** The reader selects text on page 1; the page reports it and the highlight popup holds it. */
	private HighlightVO select(FixedEpubWebView page, HighlightActionView popup) {
		// The popup is set on the renderer before the selection is made, so the selection report
		// lands in it.
		renderer.setHighlightActionView(popup);
		idle();
		touch(page);
		// The page's bridge reports the selected text with its rectangle values, as the page
		// script would.
		ptr(page).selectionRect("rain and melting snow", 40, 120, 300, 150, 40, 300);
		idle();
		return popup.getHighlightObj();
	}

	@Test
	public void aSelectionBecomesAStoredHighlightDrawnOnReopening() throws IOException {
		open();
		FixedEpubWebView page = page(0);
		HighlightVO highlight = select(page, new HighlightActionView(controller.get()));
		assertEquals("rain and melting snow", highlight.getHighlightedText());
		highlight.setColor("#ffd700");
		renderer.highlightText(highlight);
		idle();
		// Highlighting first asks the page for the selection's word range.
		assertEquals("getSelectionRange()", sent(page));
		// The page answers with start word id 7 and end word id 10.
		ptr(page).selectionRange("{\"start\":\"7\",\"end\":\"10\"}");
		idle();
		// The range JSON is sent back, quoted, inside addHighlight.
		assertEquals("addHighlight(\"{\\\"start\\\":\\\"7\\\",\\\"end\\\":\\\"10\\\"}\")", sent(page));
		ptr(page).textHighlighted("rain and melting snow");
		idle();
		// The highlight's name joins start and end, so the range 7 to 10 gives 7_10, and the
		// chosen colour is sent with it.
		assertTrue(sent(page), sent(page).startsWith("editCustomHighlight({") && sent(page).contains("\"name\":\"7_10\"")
				&& sent(page).contains("#ffd700"));
		ptr(page).highlightDrawCompleted();
		idle();
		// Only after the draw-completed call is the highlight found in the database, on folio 0
		// and starting at word 7.
		HighlightVO stored = last(DatabaseManager.getInstance(controller.get()).getHighlight(3L, 504L));
		assertEquals("0", stored.getFolioID());
		assertEquals(7, stored.getStartWordId());
		assertEquals("rain and melting snow", stored.getHighlightedText());

		// The activity is closed and opened again, so the drawing checked below can only come from
		// what was stored.
		controller.pause().stop().destroy();
		open();
		hostLoadsHighlights("0");
		String drawn = sent(page(0));
		// All highlights of the page are sent in one renderAllHighlight call, carrying the stored
		// start word and colour.
		assertTrue(drawn, drawn.startsWith("renderAllHighlight(") && drawn.contains("mStartWordId\\\":7")
				&& drawn.contains("#ffd700"));
	}

	@Test
	public void aNoteOnASelectionIsStoredWithItsHighlight() throws IOException {
		open();
		FixedEpubWebView page = page(0);
		HighlightVO note = select(page, new HighlightActionView(controller.get()));
		note.setNoteData("check the map");
		renderer.drawNote(note);
		idle();
		// A note asks the page for the range through its own call.
		assertEquals("getSelectionRangeForNote()", sent(page));
		// The note's range reply also carries the selected text.
		ptr(page).selectionRangeForNote("{\"start\":\"7\",\"end\":\"10\"}", "rain and melting snow");
		idle();
		assertTrue(sent(page).startsWith("addHighlight("));
		ptr(page).textHighlighted("rain and melting snow");
		idle();
		// The draw call marks the highlight as having a note.
		assertTrue(sent(page), sent(page).contains("\"hasNote\":true"));
		ptr(page).highlightDrawCompleted();
		idle();
		HighlightVO stored = last(DatabaseManager.getInstance(controller.get()).getHighlight(3L, 504L));
		assertEquals("check the map", stored.getNoteData());
		assertEquals(10, stored.getEndWordId());
	}

	/** A note saved on a page with no pen marks reloads the page's marks without a fault printed. */
	@Test
	public void aNoteOnAPageWithoutPenMarksPrintsNoFault() throws IOException {
		open();
		HighlightVO note = select(page(0), new HighlightActionView(controller.get()));
		note.setNoteData("check the map");
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		java.io.PrintStream err = System.err;
		// Standard error is captured while the note is drawn and restored in finally, so a failure
		// inside cannot leave it redirected.
		System.setErr(new java.io.PrintStream(printed, true));
		try {
			renderer.drawNote(note);
			idle();
		} finally {
			System.setErr(err);
		}
		assertEquals("getSelectionRangeForNote()", sent(page(0)));
		// An empty capture means nothing was printed to standard error.
		assertEquals("", printed.toString());
	}

	/** A canvas refresh reloads the page's pen marks without a fault printed. */
	@Test
	public void aCanvasRefreshLoadsThePenMarksWithoutAFault() throws IOException {
		open();
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		java.io.PrintStream err = System.err;
		System.setErr(new java.io.PrintStream(printed, true));
		try {
			// RefreshCanvas for folio 0 reloads the pen marks of the first page.
			renderer.loadAsset(AssetType.RefreshCanvas, "0");
			idle();
		} finally {
			System.setErr(err);
		}
		assertEquals("", printed.toString());
	}

	/** In sticky-note mode a touch on the page opens the note; saved, it is kept on that page and shown there. */
	@Test
	public void aStickyNoteIsStoredOnItsPageAndShownThere() throws IOException {
		open();
		FixedEpubWebView page = page(0);
		// With sticky-note mode on, the touch below opens the note dialog.
		renderer.isStickyNoteActive(true);
		idle();
		touch(page);
		idle();
		// The dialog opened by the touch is the latest one that Robolectric tracked.
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.EditText) dialog.findViewById(R.id.note_text)).setText("Count the boats");
		dialog.findViewById(R.id.note_save).performClick();
		idle();
		HighlightVO stored = last(DatabaseManager.getInstance(controller.get()).getHighlight(3L, 504L));
		assertEquals("0", stored.getFolioID());
		assertEquals("Count the boats", stored.getNoteData());
		android.view.ViewGroup frame = (android.view.ViewGroup) page.getParent();
		int icons = 0;
		// Counts the children of every HighlightNoteLayout in the page's frame; exactly one icon
		// is expected for the one note.
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof com.rentalio.epubreader.fixedepubreader.HighlightNoteLayout) {
				icons += ((android.view.ViewGroup) frame.getChildAt(i)).getChildCount();
			}
		}
		assertEquals(1, icons);
	}

	/** A stroke drawn with the pen is stored and drawn again on the page's overlay on reopening. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void aPenStrokeIsStoredAndDrawnOnReopening() throws IOException {
		open();
		renderer.isPenMarkerActive(true);
		idle();
		// Marks already stored for folio 0 are counted first, so that only this stroke is
		// measured.
		int before = DatabaseManager.getInstance(controller.get()).getAllPenMarkersByPage(3L, "0", 504L).size();
		long start = android.os.SystemClock.uptimeMillis();
		// The stroke starts at (100, 60) and moves down in four 20-pixel steps to (104, 140).
		pager().dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, 60, 0));
		for (int i = 1; i <= 4; i++) {
			pager().dispatchTouchEvent(MotionEvent.obtain(start, start + 20 * i, MotionEvent.ACTION_MOVE, 100 + i, 60 + 20 * i, 0));
		}
		pager().dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_UP, 104, 140, 0));
		idle();
		ArrayList<PentoolVO> stored = DatabaseManager.getInstance(controller.get()).getAllPenMarkersByPage(3L, "0", 504L);
		assertEquals(1, stored.size() - before);

		controller.pause().stop().destroy();
		open();
		// Loading PentoolUndoAndDelete for folio 0 puts the stored marks back on the overlay.
		renderer.loadAsset(AssetType.PentoolUndoAndDelete, "0");
		idle();
		DualPageView pageView = ((PageAdapter) pager().getAdapter()).getPageView(0);
		// The overlay is drawn onto an off-screen bitmap so that the canvas shadow records each
		// path.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888));
		pageView.firstPenOverlay.draw(canvas);
		// Under the legacy graphics mode set on this test, the canvas shadow is a
		// ShadowLegacyCanvas. One drawn path is expected for each stored mark.
		assertEquals(stored.size(), ((ShadowLegacyCanvas) Shadow.extract(canvas)).getPathPaintHistoryCount());
	}

	/** The host's bookmark button goes on the page on screen and shows the bookmark given for it. */
	@Test
	public void aBookmarkIsShownOnItsPage() throws IOException {
		open();
		BookMarkView mark = new BookMarkView(controller.get());
		// The bookmark view is handed over for folio 1 before the swipe that shows that page.
		renderer.setBookmarkView(mark, "1");
		swipeLeft();
		DualPageView pageView = ((PageAdapter) pager().getAdapter()).getPageView(1);
		assertSame(mark, pageView.getLeftBookmark());
		BookMarkVO bookmark = new BookMarkVO();
		bookmark.setFolioID("1");
		ArrayList<BookMarkVO> stored = new ArrayList<>();
		stored.add(bookmark);
		// A stored bookmark for folio 1 is bound to the view and makes it visible.
		renderer.setBookmarkData(stored);
		idle();
		assertSame(bookmark, pageView.getLeftBookmark().getData());
		assertEquals(View.VISIBLE, pageView.getLeftBookmark().getVisibility());
	}

	/** A search for a result on the page on screen is sent to that page, and the page's count comes back. */
	@Test
	public void aSearchIsSentToThePageOfItsResult() throws IOException {
		open();
		FixedEpubWebView page = page(0);
		touch(page);
		// what the Search panel lists
		ArrayList<SearchItemVO> results = GlobalDataManager.getInstance().getLocalBookData().getSearchlist();
		// The sample book's search list holds three results.
		assertEquals(3, results.size());
		// Searching for the first result sends doSearch with the page text and the word river.
		renderer.highlightSearchText("river", results.get(0), false, false, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(sent(page), sent(page).startsWith("doSearch(\"Where rivers begin") && sent(page).contains(",\"river\",{"));
		// the page's match count comes back through the bridge to its callback
		ArrayList<Object> messages = new ArrayList<>();
		// A proxy stands in for the callback and records the first argument of each onJsMessage
		// call; every method of the proxy returns null.
		ptr(page).setCallback((HighlightCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{HighlightCallback.class},
				(proxy, method, args) -> {
					if (method.getName().equals("onJsMessage")) {
						messages.add(args[0]);
					}
					return null;
				}));
		// The page reports one match, which reaches the callback as the string "1".
		ptr(page).onSearchText("1");
		assertEquals("[1]", messages.toString());
	}
}
