/*
 * Robolectric tests that open PlayerActivity on a temporary copy of sample book 503, drive it with
 * synthetic touches and direct calls, and check what the reader shows and stores. The checks cover
 * the first page's picture, paging, zoom, link-layer layout, highlights, notes, pen strokes,
 * bookmarks, search marks and what returns after reopening. Each test copies the book, opens it
 * through open, grants storage if the pager has no adapter yet, and polls with waitFor until page
 * 1 has a bitmap. Assertions read the shown PageView's data and the DatabaseManager store for this
 * test's user and book id, and close tears the Activity down after each test.
 */
package com.rentalio.bookreader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rentalio.bookreader.custom_package.ControlledViewPager;
import com.rentalio.bookreader.renderer.PageView;
import com.rentalio.bookreader.views.AssetsViewGroup;
import com.rentalio.bookreader.views.ZoomablePage;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.renderer.RendererView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import static com.rentalio.services.ClassSession.readerIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The PDF reader as PlayerActivity hosts it, on a copy of the sample book 503.
 */
@RunWith(RobolectricTestRunner.class)
public class BookReaderFragmentTest {

	/**
	 * Gives each test a fresh folder, deleted afterwards, so the reader works on its own copy and
	 * never on the stub data.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by open to the most recently opened Activity, which close tears down.
	 */
	private ActivityController<PlayerActivity> controller;

	/**
	 * Copies the stub book tree into a new temporary folder named 503 and returns that folder.
	 */
	private File copyOfSampleBook() throws IOException {
		// The path is relative, so it resolves against the test's working directory.
		final Path from = Paths.get("stubs/server/data/books/503");
		final Path to = tmp.newFolder("503").toPath();
		// Files.walk lists a directory before anything inside it, so each target folder exists
		// before files are copied into it. The stream is closed by try-with-resources.
		try (Stream<Path> files = Files.walk(from)) {
			// The cast turns the stream into an Iterable so it can drive a for-each loop.
			for (Path file : (Iterable<Path>) files::iterator) {
				// The walk's first entry is the source folder itself, which maps onto the already
				// created target. createDirectories leaves an existing directory alone.
				Path target = to.resolve(from.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					// Copy without REPLACE_EXISTING throws if the file exists, which cannot happen
					// in the fresh folder.
					Files.copy(file, target);
				}
			}
		}
		return to.toFile();
	}

	/** The reader leaves the bus and the shared book state when its Activity goes. */
	@After
	public void close() {
		// controller is null when no Activity was opened, for example when copyOfSampleBook
		// failed.
		if (controller != null) {
			// Walks the Activity through pause, stop and destroy in lifecycle order.
			controller.pause().stop().destroy();
		}
	}

	/**
	 * The same user id goes into the reader intent and into every store query below.
	 */
	private static final long USER = 1001L;
	/** The reader's store keeps the last page and marks per book across tests: each test its own book id. */
	private static long nextBook = 503L;
	/**
	 * JUnit 4 builds a new instance per test, so this runs once per test. Tests get ids 503, 504,
	 * 505 and so on in run order, while the folder is always named 503.
	 */
	private final long bookId = nextBook++;

	private PlayerActivity openSampleBook() throws Exception {
		return openSampleBook(copyOfSampleBook());
	}

	/** Opens the book, allows storage and waits for its first page. */
	private PlayerActivity openSampleBook(File book) throws Exception {
		PlayerActivity activity = open(book);
		// A null adapter is how these tests detect that the reader is still waiting on the storage
		// permission. When it already has pages, the grant is skipped.
		if (pager(activity).getAdapter() == null) {
			allowStorage(activity);
		}
		waitForPage(activity, 1);
		return activity;
	}

	private PlayerActivity open(File book) {
		KitabooSDKModel.getInstance().setClientID("client");
		// setup() runs create, start, resume and visible, so the Activity returned is fully
		// started.
		controller = Robolectric.buildActivity(PlayerActivity.class, readerIntent(book, bookId, USER)).setup();
		return controller.get();
	}

	/** The user allows the storage permission the reader asked for. */
	private static void allowStorage(PlayerActivity activity) {
		// The reader's last permission request supplies both the permission names and the request
		// code to answer with.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		// new int[n] is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
		// requested permission is reported as granted.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
	}

	/** Runs the main looper until the condition holds; background work (rendering) runs meanwhile. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// 400 rounds of 50 ms looper time plus 25 ms real sleep allow 20 s of simulated
		// main-thread time and about 10 s of wall-clock time before the AssertionError.
		for (int i = 0; i < 400; i++) {
			// Advances the paused main looper's clock and runs every task due in that span.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			// The real sleep gives background threads time to finish and post their results to the
			// main looper.
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	private BookReaderFragment reader(PlayerActivity activity) {
		// The renderer fragment sits in the player's container and the reader fragment in the
		// renderer's child manager. Either cast fails if another fragment holds that spot.
		RendererView renderer = (RendererView) activity.getSupportFragmentManager().findFragmentById(R.id.player_renderer_container);
		return (BookReaderFragment) renderer.getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
	}

	private RendererView renderer(PlayerActivity activity) {
		return (RendererView) activity.getSupportFragmentManager().findFragmentById(R.id.player_renderer_container);
	}

	private static void touch(View view, long time, int action, float x, float y) {
		// Each event is built with metaState 0 and recycled once dispatched.
		MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The pen turned on and a stroke drawn across the page, as a finger draws it. */
	private void drawStroke(PlayerActivity activity, PageView page) {
		// Pen mode is switched on and the looper idled so the change is in place before the first
		// touch.
		renderer(activity).isPenMarkerActive(true);
		shadowOf(Looper.getMainLooper()).idle();
		View overlay = page.getAssetsViewGroup();
		long t = SystemClock.uptimeMillis();
		// DOWN at (40,200), ten MOVEs 10 px and 10 ms apart up to (140,200), then UP at t+120: a
		// 100 px horizontal line in the link layer's coordinates.
		touch(overlay, t, MotionEvent.ACTION_DOWN, 40, 200);
		for (int i = 1; i <= 10; i++) {
			touch(overlay, t + i * 10, MotionEvent.ACTION_MOVE, 40 + i * 10, 200);
		}
		touch(overlay, t + 120, MotionEvent.ACTION_UP, 140, 200);
	}

	/** A long press, as a finger gives it, on the middle of the page's first word with that text. */
	private static void longPressOnWord(PlayerActivity activity, PageView page, String text) throws Exception {
		// word stays null if no word matches the text, and the use below then throws
		// NullPointerException.
		WordRectVO word = null;
		for (WordRectVO w : page.getData().getWordColl()) {
			if (w.getWordText().equals(text)) {
				word = w;
				break;
			}
		}
		// Word rects are in unzoomed page units, so they are scaled by the zoom and offset by the
		// layer's screen position. For example, a centre of (100,50) at zoom 2 with the layer at
		// (0,80) gives (200,180).
		float scale = page.getAssetsViewGroup().getHighlightManager().getZoom();
		int[] at = new int[2];
		page.getAssetsViewGroup().getLocationOnScreen(at);
		float x = at[0] + word.getRect().centerX() * scale, y = at[1] + word.getRect().centerY() * scale;
		long t = SystemClock.uptimeMillis();
		// Touches go to the window's root view so they pass through the whole view tree.
		View root = activity.getWindow().getDecorView();
		touch(root, t, MotionEvent.ACTION_DOWN, x, y);
		// Advancing the looper past the long-press timeout lets the pending long-press fire while
		// the finger is still down. The UP follows 100 ms after the timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		touch(root, t + ViewConfiguration.getLongPressTimeout() + 100, MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The reader's highlight popup: its first colour is picked. */
	private static void colour(PlayerActivity activity, HighlightVO highlight) {
		// The popup is read from the SDKManager singleton and must be showing the same highlight
		// object that was selected.
		HighlightActionView popup = SDKManager.getInstance().getHighlightView();
		assertNotNull("the player gives the reader its highlight popup", popup);
		assertSame(highlight, popup.getHighlightObj());
		((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * True only when exactly count highlights are stored for this user and book. Both fewer and
	 * more give false.
	 */
	private Callable<Boolean> stored(final PlayerActivity activity, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return DatabaseManager.getInstance(activity).getHighlight(USER, bookId).size() == count;
			}
		};
	}

	private ControlledViewPager pager(PlayerActivity activity) {
		// The pager is found inside the reader fragment's own view, so the reader's view must
		// already exist.
		return (ControlledViewPager) reader(activity).getView().findViewById(R.id.book_reader);
	}

	/** The page view at the pager's current position. */
	private PageView shownPage(PlayerActivity activity) {
		ViewGroup page = pager(activity).getPageView(pager(activity).getCurrentItem());
		// The PageView sits two levels down: page, then its first child, then that child's first
		// child. The result is null while the pager has no page at the current position.
		return page == null ? null : (PageView) ((ViewGroup) page.getChildAt(0)).getChildAt(0);
	}

	private static Bitmap pictureOf(PageView page) {
		// The first ImageView child holding a BitmapDrawable is taken as the rendered page. The
		// result is null until rendering has set one.
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i) instanceof ImageView && ((ImageView) page.getChildAt(i)).getDrawable() instanceof BitmapDrawable) {
				return ((BitmapDrawable) ((ImageView) page.getChildAt(i)).getDrawable()).getBitmap();
			}
		}
		return null;
	}

	private static boolean hasInk(Bitmap picture, int left, int top, int right, int bottom) {
		for (int x = left; x < right; x++) {
			for (int y = top; y < bottom; y++) {
				// A pixel counts as ink when its red channel is below 100 of 255. The box is
				// half-open, with left and top included and right and bottom excluded.
				if (Color.red(picture.getPixel(x, y)) < 100) {
					return true;
				}
			}
		}
		return false;
	}

	private PageView waitForPage(final PlayerActivity activity, final int pageId) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PageView page = shownPage(activity);
				// Ready means the shown page has the wanted page id and already has its picture,
				// not just its view.
				return page != null && page.getData().getPageID() == pageId && pictureOf(page) != null;
			}
		});
		// Read again after the wait so the caller gets the page that met the condition.
		return shownPage(activity);
	}

	@Test
	public void theFirstPageShowsAsAPictureOnceStorageIsAllowed() throws Exception {
		PlayerActivity activity = open(copyOfSampleBook());
		// Before storage is allowed, the reader has set up no pages.
		assertNull(pager(activity).getAdapter());
		allowStorage(activity);
		PageView page = waitForPage(activity, 1);
		// The sample book has three pages.
		assertEquals(3, pager(activity).getAdapter().getCount());
		// The title's first word is drawn in dark ink near the top left.
		Bitmap picture = pictureOf(page);
		// The ink box is given on a 360-unit-wide page. A 720 px wide picture gives scale 2, so
		// the box spans x 80 to 150 and y 80 to 96.
		float scale = (float) picture.getWidth() / 360;
		assertTrue(hasInk(picture, (int) (40 * scale), (int) (40 * scale), (int) (75 * scale), (int) (48 * scale)));
	}

	@Test
	public void aSwipeShowsTheNextPage() throws Exception {
		PlayerActivity activity = openSampleBook();
		View pager = pager(activity);
		// The swipe starts 20 px from the right edge at mid-height.
		int y = pager.getHeight() / 2;
		long down = SystemClock.uptimeMillis();
		touch(pager, down, MotionEvent.ACTION_DOWN, pager.getWidth() - 20, y);
		// Five MOVEs, each 50 px further left and 10 ms apart, then UP at 270 px from the right: a
		// 250 px leftward swipe over 60 ms.
		for (int i = 1; i <= 5; i++) {
			touch(pager, down + i * 10, MotionEvent.ACTION_MOVE, pager.getWidth() - 20 - i * 50, y);
		}
		touch(pager, down + 60, MotionEvent.ACTION_UP, pager.getWidth() - 270, y);
		final PageView page = waitForPage(activity, 2);
		// The shared page position is zero-based, so page 2 is position 1.
		assertEquals(1, GlobalDataManager.getInstance().getCurrentPagePosition());
		// page 2's links (video, web link, YouTube, inline video) show on it
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polled, since the link views may be added after the page's picture appears.
				return page.getAssetsViewGroup().getChildCount() >= 4;
			}
		});
	}

	@Test
	public void aDoubleTapZoomsThePage() throws Exception {
		PlayerActivity activity = openSampleBook();
		final ZoomablePage page = pager(activity).getPageView(0);
		long t = SystemClock.uptimeMillis();
		// Two taps 100 ms apart at the same point, each held 30 ms, well inside the platform's
		// double-tap timeout.
		for (int i = 0; i < 2; i++) {
			touch(page, t + i * 100, MotionEvent.ACTION_DOWN, 150, 150);
			touch(page, t + i * 100 + 30, MotionEvent.ACTION_UP, 150, 150);
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polled, so the test passes as soon as the scale exceeds 1.5 within the timeout.
				return page.getmScale() > 1.5f;
			}
		});
	}

	/** A view on the page's link layer is measured at its size times the page's zoom, on every layout pass alike. */
	@Test
	public void aViewOnTheLinkLayerKeepsItsSizeOverLayoutPasses() throws Exception {
		PlayerActivity activity = openSampleBook();
		AssetsViewGroup links = shownPage(activity).getAssetsViewGroup();
		View child = new View(activity);
		// The child asks for a 30 by 20 layout size.
		links.addView(child, new RelativeLayout.LayoutParams(30, 20));
		int width = View.MeasureSpec.makeMeasureSpec(links.getWidth(), View.MeasureSpec.EXACTLY);
		int height = View.MeasureSpec.makeMeasureSpec(links.getHeight(), View.MeasureSpec.EXACTLY);
		// Each pass forces a fresh measure with the same specs. If the zoom were applied again to
		// an already scaled size, the second pass would give a different width. At zoom 2, both
		// passes must measure 60.
		for (int pass = 0; pass < 2; pass++) {
			links.forceLayout();
			links.measure(width, height);
			// The int cast truncates, so at zoom 1.25 the expected width is 37.
			assertEquals((int) (30 * links.getCurrZoom()), child.getMeasuredWidth());
		}
	}

	@Test
	public void aLongPressSelectsAWordAndAColourMakesItAHighlight() throws Exception {
		PlayerActivity activity = openSampleBook();
		PageView page = shownPage(activity);
		longPressOnWord(activity, page, "slow");
		HighlightVO highlight = page.getAssetsViewGroup().getHighlightManager().getHighlight();
		// The selection must start on the pressed word.
		assertEquals("slow", highlight.getWordRectVos().get(0).getWordText());
		colour(activity, highlight);
		// The store is polled until it holds exactly one highlight for this book id.
		waitFor(stored(activity, 1));
		HighlightVO saved = DatabaseManager.getInstance(activity).getHighlight(USER, bookId).get(0);
		// The folio id is stored as the text "1" for the first page.
		assertEquals("1", saved.getFolioID());
		// The very same highlight object must also sit in the page's own highlight list.
		assertTrue(page.getData().getHighlightColl().contains(highlight));
	}

	@Test
	public void aNoteIsAddedOnAHighlight() throws Exception {
		PlayerActivity activity = openSampleBook();
		final PageView page = shownPage(activity);
		longPressOnWord(activity, page, "pulls");
		final HighlightVO highlight = page.getAssetsViewGroup().getHighlightManager().getHighlight();
		colour(activity, highlight);
		// The note text is set on the highlight object itself. It is then handed to the Activity's
		// draw-complete callback and the renderer's drawNote directly.
		highlight.setNoteData("The Moon makes the tides.");
		activity.onHighlightDrawComplete(highlight);
		renderer(activity).drawNote(highlight);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.getData().getHighlightColl().contains(highlight) && !highlight.getWordRectVos().isEmpty();
			}
		});
		// Reads the first stored highlight, relying on it being the only one for this book id.
		assertEquals("The Moon makes the tides.", DatabaseManager.getInstance(activity).getHighlight(USER, bookId).get(0).getNoteData());
	}

	@Test
	public void aPenStrokeIsDrawnAndUndone() throws Exception {
		PlayerActivity activity = openSampleBook();
		final PageView page = shownPage(activity);
		drawStroke(activity, page);
		// The one stroke is on the page's data and, for folio "1", in the store right after
		// drawing, with no wait.
		assertEquals(1, page.getData().getPenColl().size());
		ArrayList<PentoolVO> stored = DatabaseManager.getInstance(activity).getAllPenMarkersByPage(USER, "1", bookId);
		assertEquals(1, stored.size());
		// The undo is made through a separate PentoolHelper. The renderer is then asked to reload
		// the PentoolUndoAndDelete asset for folio "1", and the page's pen list is polled until
		// empty.
		new PentoolHelper(activity, new ThemeUserSettingVo()).undoDrawedPenMark(USER, bookId, false);
		renderer(activity).loadAsset(AssetType.PentoolUndoAndDelete, "1");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.getData().getPenColl().isEmpty();
			}
		});
	}

	@Test
	public void aBookmarkShowsOnItsPage() throws Exception {
		PlayerActivity activity = openSampleBook();
		PageView page = shownPage(activity);
		BookMarkView bookmark = new BookMarkView(activity);
		// Folio "1" is the shown page, so after the looper runs, the bookmark view must be that
		// PageView's direct child.
		renderer(activity).setBookmarkView(bookmark, "1");
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(page, bookmark.getParent());
	}

	@Test
	public void aSearchHighlightsTheWordOnItsPage() throws Exception {
		PlayerActivity activity = openSampleBook();
		final PageView page = shownPage(activity);
		SearchItemVO item = new SearchItemVO();
		item.set_pageNumber("1");
		item.set_displayNumber("1");
		// The search uses lower-case "moon", and the test expects three marks on the page with the
		// first reading "Moon".
		renderer(activity).highlightSearchText("moon", item, true, false, false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.getData().getSearchRects().size() == 3;
			}
		});
		assertEquals("Moon", page.getData().getSearchRects().get(0).getWordText());
	}

	@Test
	public void closingAndOpeningShowsTheHighlightNoteStrokeAndBookmarkAgain() throws Exception {
		// One copy is opened twice, and the instance's book id stays the same, so what the first
		// session stored is found again.
		File book = copyOfSampleBook();
		PlayerActivity activity = openSampleBook(book);
		PageView page = shownPage(activity);
		longPressOnWord(activity, page, "slips");
		HighlightVO highlight = page.getAssetsViewGroup().getHighlightManager().getHighlight();
		colour(activity, highlight);
		highlight.setNoteData("Twice a day.");
		activity.onHighlightDrawComplete(highlight);
		drawStroke(activity, page);
		renderer(activity).isPenMarkerActive(false);
		BookMarkVO bookmark = new BookMarkVO();
		bookmark.setFolioID("1");
		bookmark.setBookmarkPageID(1);
		bookmark.setBookmarkTitle("The Moon");
		bookmark.setMode("N");
		// The bookmark is handed straight to the Activity's onDismiss callback and is expected
		// back on page 1 after reopening.
		activity.onDismiss(bookmark);
		// Destroys the first Activity. @After later destroys the second one opened below.
		close();

		activity = openSampleBook(book);
		page = shownPage(activity);
		// A final copy for the anonymous Callable, since page is reassigned and so cannot be
		// captured.
		final PageView reopened = page;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for exactly one highlight and one stroke, matching the one of each made
				// before closing.
				return reopened.getData().getHighlightColl().size() == 1 && reopened.getData().getPenColl().size() == 1;
			}
		});
		assertEquals("Twice a day.", page.getData().getHighlightColl().get(0).getNoteData());
		assertEquals("slips", page.getData().getHighlightColl().get(0).getWordRectVos().get(0).getWordText());
		BookMarkView shown = null;
		// Scans every child, and the last BookMarkView found wins. If there is none, shown stays
		// null and the assertion throws NullPointerException.
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i) instanceof BookMarkView) {
				shown = (BookMarkView) page.getChildAt(i);
			}
		}
		assertEquals("The Moon", shown.getData().getBookmarkTitle());
	}
}
