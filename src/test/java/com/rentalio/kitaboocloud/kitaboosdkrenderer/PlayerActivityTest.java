package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Intent;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.support.v4.app.Fragment;

import com.rentalio.bookreader.BookReaderFragment;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbar;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubFragment;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerFragment;
import com.rentalio.kitaboocloud.R;
import com.rentalio.renderer.RendererView;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import static com.rentalio.services.ClassSession.readerIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PlayerActivity as the preview dialog starts it, on a tiny book folder made here.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayerActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ArrayList<ActivityController<PlayerActivity>> shownReaders = new ArrayList<ActivityController<PlayerActivity>>();

	/**
	 * The shown readers close, so their players leave the shared bus before the next test. (The
	 * EPUB players of usesThePlayerOfTheBookFolder, never shown, cannot close yet: it runs last.)
	 */
	@After
	public void closeReaders() {
		for (ActivityController<PlayerActivity> controller : shownReaders) {
			controller.destroy();
		}
	}

	private static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	/** An EPUB folder whose OPF declares the given rendition:layout. */
	private File epub(String name, String layout) throws IOException {
		File folder = tmp.newFolder(name);
		write(new File(folder, "META-INF/container.xml"), "<?xml version=\"1.0\"?><container><rootfiles>"
				+ "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
		write(new File(folder, "OEBPS/content.opf"), "<?xml version=\"1.0\"?><package><metadata>"
				+ "<meta property=\"rendition:layout\">" + layout + "</meta></metadata></package>");
		return folder;
	}

	private PlayerActivity start(File folder) {
		return start(folder, false);
	}

	/** Shown (started and resumed) as well when shown is set, so the player builds its pages. */
	private PlayerActivity start(File folder, boolean shown) {
		return start(folder, shown, 7L);
	}

	private PlayerActivity start(File folder, boolean shown, long bookId) {
		KitabooSDKModel.getInstance().setClientID("client");
		KitabooSDKModel.getInstance().setUserID(3L);
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, readerIntent(folder, bookId, 3L));
		if (shown) {
			shownReaders.add(controller);
		}
		PlayerActivity activity = shown ? controller.setup().get() : controller.create().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private RendererView open(File folder) {
		return (RendererView) start(folder).getSupportFragmentManager().findFragmentById(R.id.player_renderer_container);
	}

	/** Taps an action bar item, on the bar or in its overflow. */
	private void tap(PlayerActivity activity, int id) {
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.player_action_bar);
		((KitabooActionbar) bar.getChildAt(0)).getItem(id).performClick();
	}

	private Fragment player(RendererView renderer) {
		return renderer.getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
	}

	/** A copy of sample book 503, a three-page PDF with its xml.sqlite. */
	private File samplePdf() throws IOException {
		File folder = tmp.newFolder("503");
		copy(new File("stubs/server/data/books/503"), folder);
		return folder;
	}

	private static void copy(File from, File to) throws IOException {
		for (File file : from.listFiles()) {
			File target = new File(to, file.getName());
			if (file.isDirectory()) {
				target.mkdirs();
				copy(file, target);
			} else {
				java.nio.file.Files.copy(file.toPath(), target.toPath());
			}
		}
	}

	/** A menu item added to the action bar builder is on the bar it builds. */
	@Test
	public void menuItemAddedToTheBuilderIsOnTheBar() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		com.rentalio.customui.actionbar.KitabooActionItemView item = new com.rentalio.customui.actionbar.KitabooActionItemView(activity);
		item.setId(R.id.player_action_toc);
		KitabooActionbar bar = new com.rentalio.customui.actionbar.KitabooActionbarBuilder().addMenuItem(item).build(activity).build();
		assertEquals(item, bar.getItem(R.id.player_action_toc));
	}

	/**
	 * What was stored for the user and book is handed to the player on open, and the reader
	 * reports the page it opened on; finish returns the book to the bookshelf.
	 */
	@Test
	public void restoresWhatWasStoredAndReturnsToTheShelf() throws IOException {
		DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
		HighlightVO highlight = new HighlightVO();
		highlight.setFolioID("2");
		highlight.setMode(Constants.UGC_ITEM_MODE_NEW);
		db.addHighlight(highlight, 3L, 9L);
		BookMarkVO bookmark = new BookMarkVO();
		bookmark.setFolioID("2");
		bookmark.setBookmarkTitle("Spring tides");
		bookmark.setMode(Constants.UGC_ITEM_MODE_NEW);
		db.addBookmark(bookmark, 3L, 9L);
		db.setLastVisitedPage(3L, 9L, "2");
		BaseActivity.isReaderOpen = true;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);

		PlayerActivity activity = start(samplePdf(), true, 9L);
		assertEquals("2", SDKManager.getInstance().getCurrentFolioId());
		assertEquals(1, SDKManager.getInstance().getAllHighlightVO("2").size());
		assertEquals("Spring tides", SDKManager.getInstance().getmListOfBookMarkByFolio().get("2").get(0).getBookmarkTitle());

		activity.finish();
		assertFalse(BaseActivity.isReaderOpen);
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(9L, result.getLongExtra("bookID", 0));
	}

	/**
	 * The action bar's panels act on the open book: a highlight tapped in My Data brings its
	 * page, and a bookmark title typed in the bookmark dialog is stored for the page on screen.
	 */
	@Test
	public void actionBarPanelsReachThePlayer() throws IOException {
		HighlightVO highlight = new HighlightVO();
		highlight.setFolioID("3");
		highlight.setHighlightedText("neap tide");
		highlight.setMode(Constants.UGC_ITEM_MODE_NEW);
		DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
		db.addHighlight(highlight, 3L, 8L);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		PlayerActivity activity = start(samplePdf(), true, 8L);

		// The My Data row tap (its TabHost cannot be built under Robolectric, whose TabHost finds
		// its tabs only through the Activity's window).
		activity.onItemClickListener(db.getHighlight(3L, 8L).get(0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", SDKManager.getInstance().getCurrentFolioId());
		assertEquals(View.GONE, activity.findViewById(R.id.player_panel_container).getVisibility());

		tap(activity, R.id.player_action_bookmark);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.bookmarkedit_text)).setText("Neap tides");
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<BookMarkVO> bookmarks = db.getAllBookmarks(3L, 8L);
		assertEquals(1, bookmarks.size());
		assertEquals("Neap tides", bookmarks.get(0).getBookmarkTitle());
		assertEquals("3", bookmarks.get(0).getFolioID());

		ArrayList<ThumbnailVO> thumbnails = new ArrayList<ThumbnailVO>();
		for (int page = 1; page <= 3; page++) {
			ThumbnailVO thumbnail = new ThumbnailVO();
			thumbnail.setPageID(page);
			thumbnail.setFolioID(String.valueOf(page));
			thumbnails.add(thumbnail);
		}
		GlobalDataManager.getInstance().getLocalBookData().setmThumbnailCollformobile(thumbnails);
		tap(activity, R.id.player_action_thumbnails);
		Intent panel = shadowOf(activity).getNextStartedActivity();
		ThumbnailActivity thumbnailActivity = Robolectric.buildActivity(ThumbnailActivity.class, panel).setup().get();
		GridView grid = (GridView) thumbnailActivity.findViewById(R.id.thumbnailsGallerymobile);
		grid.performItemClick(null, 0, 0);
		assertTrue(thumbnailActivity.isFinishing());
		shadowOf(activity).receiveResult(panel, Activity.RESULT_OK, shadowOf(thumbnailActivity).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", SDKManager.getInstance().getCurrentFolioId());
	}

	/**
	 * The PDF book's own pages fill the panels: its TOC entry and thumbnail go to their page, and
	 * a search result found in its search text is highlighted there.
	 */
	@Test
	public void pdfPanelsReadTheBookDatabase() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		PlayerActivity activity = start(samplePdf(), true, 6L);
		// The TOC tab as TocView asks for it (its TabHost, like My Data's, cannot be built here).
		ListView toc = (ListView) activity.returnTabView("", activity);
		assertEquals(3, toc.getAdapter().getCount());
		toc.performItemClick(null, 2, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", SDKManager.getInstance().getCurrentFolioId());

		tap(activity, R.id.player_action_thumbnails);
		Intent panel = shadowOf(activity).getNextStartedActivity();
		ThumbnailActivity thumbnailActivity = Robolectric.buildActivity(ThumbnailActivity.class, panel).setup().get();
		// a page's picture is in the book folder
		com.rentalio.customui.thumbnails.ThumbnailVO first = SDKManager.getInstance().getGetLocalBookData().getmThumbnailCollformobile().get(0);
		assertTrue(new File(com.rentalio.customui.thumbnails.MobileThumbLayout.getBookFolderPathCompat(SDKManager.getInstance()
				.getGetLocalBookData().getBookFilePath() + "/" + com.rentalio.customui.thumbnails.MobileThumbLayout.THUMBNAIL_PATH, first, ".png")).isFile());
		((GridView) thumbnailActivity.findViewById(R.id.thumbnailsGallerymobile)).performItemClick(null, 0, 0);
		shadowOf(activity).receiveResult(panel, Activity.RESULT_OK, shadowOf(thumbnailActivity).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", SDKManager.getInstance().getCurrentFolioId());

		tap(activity, R.id.player_action_search);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog search = ShadowDialog.getLatestDialog();
		EditText box = (EditText) search.findViewById(R.id.editTxtSearchBox);
		box.setText("neap");
		box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		ListView results = (ListView) search.findViewById(R.id.searchListView);
		for (int i = 0; i < 50 && results.getAdapter().getCount() == 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, results.getAdapter().getCount());
		results.performItemClick(null, 0, 0);
		com.rentalio.commons.datamodel.PDFPage page = (com.rentalio.commons.datamodel.PDFPage)
				GlobalDataManager.getInstance().getLocalBookData().getAllPageColl().get(1);
		for (int i = 0; i < 50 && (page.getSearchRects() == null || page.getSearchRects().isEmpty()); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
		}
		assertEquals("2", SDKManager.getInstance().getCurrentFolioId());
		assertEquals("neap", page.getSearchRects().get(0).getWordText().toLowerCase());
	}

	/**
	 * Each page shown keeps a bookmark button of its own, showing that page's bookmark.
	 */
	@Test
	public void eachPageHasItsOwnBookmarkButton() throws IOException {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		PlayerActivity activity = start(samplePdf(), true, 5L);
		RendererView renderer = (RendererView) activity.getSupportFragmentManager().findFragmentById(R.id.player_renderer_container);
		renderer.loadLastVisitedPage("2");
		shadowOf(Looper.getMainLooper()).idle();
		ArrayList<com.rentalio.customui.bookmark.BookMarkView> buttons = new ArrayList<com.rentalio.customui.bookmark.BookMarkView>();
		collect(activity.getWindow().getDecorView(), buttons);
		assertEquals(2, buttons.size());
		assertFalse(buttons.get(0).getData().getFolioID().equals(buttons.get(1).getData().getFolioID()));
	}

	private static void collect(View view, ArrayList<com.rentalio.customui.bookmark.BookMarkView> buttons) {
		if (view instanceof com.rentalio.customui.bookmark.BookMarkView) {
			buttons.add((com.rentalio.customui.bookmark.BookMarkView) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), buttons);
		}
	}

	@Test
	public void usesThePlayerOfTheBookFolder() throws IOException {
		assertTrue(player(open(tmp.newFolder("pdf"))) instanceof BookReaderFragment);
		assertTrue(player(open(epub("fixed", "pre-paginated"))) instanceof FixedEpubFragment);
		assertTrue(player(open(epub("reflow", "reflowable"))) instanceof ReflowablePlayerFragment);
	}

	/**
	 * The pen switch of the Renderer reaches the PDF player over the bus, which changes the
	 * player mode that isPenActive reads.
	 */
	@Test
	public void penSwitchReachesThePdfPlayer() throws IOException {
		RendererView renderer = open(tmp.newFolder("pdf"));
		renderer.isPenMarkerActive(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(renderer.isPenActive());
		renderer.isPenMarkerActive(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(renderer.isPenActive());
	}

	/**
	 * The read-aloud item opens its popup and has the PDF player load the audio of the page on
	 * screen (page 1 has two of the book's three); a page without audio is told so.
	 */
	@Test
	public void readAloudItemLoadsThePagesAudio() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		PlayerActivity activity = start(samplePdf(), true, 4L);
		SDKManager.getInstance().setCurrentPageAudioSyncList(null);
		tap(activity, R.id.player_action_read_aloud);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, SDKManager.getInstance().getCurrentPageAudioSyncList().size());
		((RendererView) activity.getSupportFragmentManager().findFragmentById(R.id.player_renderer_container)).getCurrentPageAudioSyncListReadAloud("3");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.read_aloud_no_audio), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Note in a highlight's popup opens the note dialog; the note saved is stored with the
	 * highlight, and Delete on the dialog opened again clears it.
	 */
	@Test
	public void aNoteTypedOnAHighlightIsStoredWithIt() throws IOException {
		PlayerActivity activity = start(tmp.newFolder("pdf"), false, 11L);
		HighlightVO highlight = new HighlightVO();
		highlight.setFolioID("1");
		highlight.setHighlightedText("Twice");
		highlight.setColor("#ffff00");
		activity.onNoteSelected(highlight);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.note_text)).setText("Ask about it");
		dialog.findViewById(R.id.note_save).performClick();
		assertEquals("Ask about it", DatabaseManager.getInstance(activity).getHighlight(3L, 11L).get(0).getNoteData());
		activity.onNoteClick(highlight);
		ShadowDialog.getLatestDialog().findViewById(R.id.note_delete).performClick();
		assertEquals("", DatabaseManager.getInstance(activity).getHighlight(3L, 11L).get(0).getNoteData());
	}

	/** In sticky-note mode a touch on the page opens the note dialog; the note is stored at that place of the page. */
	@Test
	public void aStickyNoteIsKeptWhereThePageWasTouched() throws IOException {
		PlayerActivity activity = start(tmp.newFolder("pdf"), false, 12L);
		GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.STICKYNOTE);
		GlobalDataManager.getInstance().setScale(2f);
		activity.closeStickyNoteOverLay(400, 600);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.note_text)).setText("Check the times");
		dialog.findViewById(R.id.note_save).performClick();
		HighlightVO stored = DatabaseManager.getInstance(activity).getHighlight(3L, 12L).get(0);
		assertEquals("Check the times", stored.getNoteData());
		assertEquals(300f, stored.getY(), 0f);
	}

	/** A mark the eraser takes leaves the database and the page. */
	@Test
	public void theEraserDeletesTheMarkItTakes() throws IOException {
		PlayerActivity activity = start(tmp.newFolder("pdf"), false, 13L);
		com.rentalio.customui.datamodel.PentoolVO pen = new com.rentalio.customui.datamodel.PentoolVO();
		pen.setFolioID("1");
		pen.setMode(Constants.UGC_ITEM_MODE_NEW);
		activity.onPenDrawCompleted(pen);
		SDKManager.getInstance().getAllPenMarkerVO("1").add(pen);
		activity.onPenSelectedForDeletion(pen);
		assertTrue(DatabaseManager.getInstance(activity).getAllPenMarkers(3L, 13L).isEmpty());
		assertTrue(SDKManager.getInstance().getAllPenMarkerVO("1").isEmpty());
	}

	/**
	 * A colour picked in the menu of the text annotation the player drew reaches the annotation
	 * and its stored row.
	 */
	@Test
	public void textAnnotationMenuColoursTheStoredAnnotation() throws IOException {
		PlayerActivity activity = start(tmp.newFolder("pdf"));
		com.rentalio.customui.views.ScalableEditText annotation = new com.rentalio.customui.views.ScalableEditText(activity);
		annotation.setFolioID("1");
		activity.onAnnotationDrawCompleted(annotation);
		activity.onTextAnnotationTextColorChanged(0xFF0000FF);
		assertEquals("#0000FF", DatabaseManager.getInstance(activity).getAllTextAnnotations(activity, 3L, 7L).get(0).getEdittextTextColor());
	}

	/**
	 * A highlight the player reports is stored for the user and book of the extras; reported
	 * again after a change, it is updated, not stored twice.
	 */
	@Test
	public void storesTheHighlightsThePlayerReports() throws IOException {
		PlayerActivity activity = start(tmp.newFolder("pdf"));
		HighlightVO highlight = new HighlightVO();
		highlight.setFolioID("12");
		highlight.setColor("#ffff00");
		highlight.setMode(Constants.UGC_ITEM_MODE_NEW);
		activity.onHighlightDrawComplete(highlight);
		highlight.setColor("#00ff00");
		activity.onHighlightDrawComplete(highlight);
		ArrayList<HighlightVO> stored = DatabaseManager.getInstance(activity).getHighlight(3L, 7L);
		assertEquals(1, stored.size());
		assertEquals("#00ff00", stored.get(0).getColor());
	}
}
