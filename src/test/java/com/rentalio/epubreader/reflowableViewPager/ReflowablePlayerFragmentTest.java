/*
 * Runs PlayerActivity on a copy of the sample book 505 and checks the reflowable player it hosts
 * end to end. The checks cover chapter loading, navigation from the contents, the pages panel,
 * search and the page seek bar, reading settings, highlights, bookmarks, encryption, and what is
 * kept for the next opening. open copies the book, starts the activity from readerIntent and finds
 * the player as a child fragment inside RendererView. finishLoading swaps in a script engine that
 * records into sent and fires the web view's page-finished callback. Each step is followed by
 * settle, and close followed by open stands for leaving and reopening the reader.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.AppCompatSeekBar;
import android.webkit.WebView;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.renderClient.action.FontFamily;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.epubreader.Utility.ContentDecryptor;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.renderer.RendererView;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.rentalio.services.ClassSession.readerIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reflowable player as PlayerActivity hosts it, on the sample book 505 of the stand-in
 * server. Robolectric runs no script: the tests read what Java sends to a chapter page and call
 * the page's bridges as its script would.
 */
@RunWith(RobolectricTestRunner.class)
public class ReflowablePlayerFragmentTest {

    /**
     * The reader's database singletons outlive a test and register a book by id and path, so each
     * test registers the sample anew, under an id and folder of its own.
     */
    private final long BOOK_ID = 505000 + new java.util.Random().nextInt(400000);
    /**
     * The folder name carries BOOK_ID, which ranges from 505000 to 904999, so tests do not share
     * book files.
     */
    private final File BOOK = new File(System.getProperty("java.io.tmpdir"), "reflowable-sample-" + BOOK_ID);

    /**
     * Null while no book is open; closeBook uses this to avoid closing twice.
     */
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;
    private RendererView renderer;
    /**
     * Holds, in order, the scripts the page was asked to run after finishLoading; tests clear it
     * before reopening.
     */
    private final ArrayList<String> sent = new ArrayList<>();

    /**
     * The reader's database singletons keep the application of the test that first used them;
     * each test starts them on its own, as a new process would, and leaves none behind.
     */
    @Before
    public void newDatabase() throws Exception {
        // Each of the three classes must keep its singleton in a static field named "instance".
        // Setting that field to null makes the next getInstance build a new singleton on the
        // current application, and a renamed field makes this fail with NoSuchFieldException.
        for (Class<?> singleton : new Class<?>[]{DatabaseManager.class, com.rentalio.database.dbmanager.BookDatabase.class,
                com.rentalio.database.helper.DatabaseOpenHelper.class}) {
            java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Lets the book's tasks run: background threads, then the main looper with its delays. */
    private void settle() throws InterruptedException {
        // Thirty rounds of a 20 ms sleep and 500 ms of looper time give about 0.6 s of real time
        // to background threads and 15 s of posted delays. The two alternate, so work handed from
        // one side to the other is picked up.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private ReflowablePlayerFragment open() throws Exception {
        return open(false);
    }

    private ReflowablePlayerFragment open(boolean encrypted) throws Exception {
        // The book is copied only if absent. A reopen in the same test therefore keeps what the
        // first opening wrote, and a test may prepare the folder before opening.
        if (!BOOK.exists()) {
            FileUtils.copyDirectory(new File("stubs/server/data/books/505"), BOOK);
        }
        // The client ID is set before readerIntent builds the intent for this user and book.
        KitabooSDKModel.getInstance().setClientID("client");
        Intent intent = readerIntent(BOOK, BOOK_ID, KitabooSDKModel.getInstance().getUserID());
        intent.putExtra("isEncrypt", encrypted);
        intent.putExtra("ISBN", "9780000000505");
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        activity = controller.get();
        // Fragments are looked up only after settling, because the book's loading tasks must
        // finish first.
        settle();
        renderer = (RendererView) activity.getSupportFragmentManager().findFragmentById(R.id.player_renderer_container);
        // The player is a child of RendererView, not of the activity's fragment manager.
        return (ReflowablePlayerFragment) renderer.getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
    }

    private ReflowablePageFragment page(int position) {
        // The pager is reached through a static accessor, and getItem gives the live fragment for
        // the position.
        ReflowablePagerAdapter adapter = (ReflowablePagerAdapter) ReflowablePlayerFragment.getReaderPager().getAdapter();
        return (ReflowablePageFragment) adapter.getItem(position);
    }

    private WebView webView(ReflowablePageFragment page) {
        return (WebView) page.getView().findViewById(R.id.folioWebView);
    }

    /** The page's web view as the page would tell it it has loaded; scripts sent after go to sent. */
    private ReflowablePageFragment finishLoading(int position) throws InterruptedException {
        ReflowablePageFragment page = page(position);
        // The engine is replaced before the load callback fires, so the scripts sent on load are
        // captured too.
        page.setEngine(sent::add);
        WebView view = webView(page);
        // Robolectric loads no page, so the client's onPageFinished is called directly.
        shadowOf(view).getWebViewClient().onPageFinished(view, "file:///");
        settle();
        return page;
    }

    /** Closes the book as leaving the reader does. */
    private void close() throws InterruptedException {
        // Runs pause, stop and destroy in lifecycle order, and clears the controller so closeBook
        // skips a second close.
        controller.pause().stop().destroy();
        controller = null;
        settle();
    }

    /** The reader's bus outlives a test: a player left open would still answer it. */
    @After
    public void closeBook() throws Exception {
        if (controller != null) {
            close();
        }
        // The database singletons are reset again, so the next test builds its own on its own
        // application.
        newDatabase();
        // Deleting quietly ignores a folder that was never copied.
        FileUtils.deleteQuietly(BOOK);
    }

    private String setting(String name) {
        // Keys have the form "<userID>_<bookID>_<setting>", and the result is null when the
        // setting was never saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("setting_panel_pref", Context.MODE_PRIVATE)
                .getString(KitabooSDKModel.getInstance().getUserID() + "_" + BOOK_ID + "_" + name, null);
    }

    @Test
    public void opensOnTheFirstChapter() throws Exception {
        open();
        // The sample book's spine has three chapters, one pager item each.
        assertEquals(3, ReflowablePlayerFragment.getReaderPager().getAdapter().getCount());
        assertEquals(0, ReflowablePlayerFragment.getReaderPager().getCurrentItem());
        String html = shadowOf(webView(page(0))).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("The Spring"));
        // The chapter data carries both its own text and the reader's injected script functions.
        assertTrue(html.contains("function jumpToPage"));
    }

    @Test
    public void swipeOpensTheNextChapter() throws Exception {
        open();
        ReflowablePlayerFragment.getReaderPager().setCurrentItem(1);
        settle();
        // Moving the pager updates the session's current page to the second chapter.
        assertEquals("ch2.xhtml", ReaderSession.getInstance().getCurrentPage().getChapterName());
        assertTrue(shadowOf(webView(page(1))).getLastLoadDataWithBaseURL().data.contains("The Mill"));
    }

    @Test
    public void tocEntryOpensItsChapterAtTheAnchor() throws Exception {
        open();
        // The Contents tab as TocView asks for it: The Spring, The Mill, its The Miller's Dog, The Sea.
        android.widget.ListView toc = (android.widget.ListView) activity.returnTabView("", activity);
        assertEquals(4, toc.getAdapter().getCount());
        // Row 2 is The Miller's Dog, a section inside the second chapter. The pager must move to
        // item 1 and, once that page loads, jump to the anchor "dog".
        toc.performItemClick(null, 2, 0);
        settle();
        assertEquals(1, ReflowablePlayerFragment.getReaderPager().getCurrentItem());
        finishLoading(1);
        assertTrue(sent.toString(), sent.contains("jumpToTOCAnchor(\"dog\",false)"));
    }

    @Test
    public void pagesPanelPageOpensItsChapter() throws Exception {
        open();
        android.view.ViewGroup bar = (android.view.ViewGroup) activity.findViewById(R.id.player_action_bar);
        ((com.rentalio.customui.actionbar.KitabooActionbar) bar.getChildAt(0)).getItem(R.id.player_action_thumbnails).performClick();
        Intent panel = shadowOf(activity).getNextStartedActivity();
        com.rentalio.kitaboocloud.kitaboosdkrenderer.ThumbnailActivity pages = Robolectric.buildActivity(com.rentalio.kitaboocloud.kitaboosdkrenderer.ThumbnailActivity.class, panel).setup().get();
        ((android.widget.GridView) pages.findViewById(R.id.thumbnailsGallerymobile)).performItemClick(null, 2, 0);
        shadowOf(activity).receiveResult(panel, android.app.Activity.RESULT_OK, shadowOf(pages).getResultIntent());
        settle();
        assertEquals(2, ReflowablePlayerFragment.getReaderPager().getCurrentItem());
    }

    /** A Contents row to the first chapter rebuilds the pager at item 0: the host still learns of it, so reopening keeps it. */
    @Test
    public void tocEntryToTheFirstChapterIsWhereTheBookReopens() throws Exception {
        open();
        // Starting on item 2 makes the later return to item 0 a real change that the host must
        // record.
        ReflowablePlayerFragment.getReaderPager().setCurrentItem(2);
        settle();
        ((android.widget.ListView) activity.returnTabView("", activity)).performItemClick(null, 0, 0);
        settle();
        close();
        open();
        assertEquals(0, ReflowablePlayerFragment.getReaderPager().getCurrentItem());
    }

    @Test
    public void fontAlignmentAndThemesGoToThePageAndAreKeptForUserAndBook() throws Exception {
        open();
        finishLoading(0);
        // Seek bar step 2 is expected to map to "textSizeThree".
        renderer.onSettingPanelSeekBarClicked(2);
        renderer.onTextAlignButtonClicked("4");
        renderer.onSettingPanelNightSwitchClicked(true, "");
        settle();
        assertTrue(sent.toString(), sent.contains("setFontSize(\"textSizeThree\")"));
        assertTrue(sent.toString(), sent.contains("setAlignment(\"4\")"));
        assertTrue(sent.toString(), sent.contains("changeMode(\"nightMode\")"));
        // Kept under the name a newly built chapter recognises (EpubHtmlBuilder).
        assertEquals("nightMode", setting("day_night_mode"));
        // Sepia replaces night mode under the same day_night_mode key, as the last assertion
        // checks.
        renderer.onSettingPanelSepiaModeClicked(true, "");
        settle();
        assertTrue(sent.toString(), sent.contains("changeMode(\"Sepia\")"));
        assertEquals("textSizeThree", setting("font_size"));
        assertEquals("4", setting("text_alignment_mode"));
        assertEquals("Sepia", setting("day_night_mode"));
    }

    @Test
    public void fontFamilyChosenInTheSettingsGoesToThePage() throws Exception {
        open();
        finishLoading(0);
        android.view.ViewGroup bar = (android.view.ViewGroup) activity.findViewById(R.id.player_action_bar);
        ((com.rentalio.customui.actionbar.KitabooActionbar) bar.getChildAt(0)).getItem(R.id.player_action_settings).performClick();
        // The settings button opens a popup window, and its main panel is found through the
        // application's latest popup.
        android.view.ViewGroup modes = (android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.ll_reader_main_panel);
        // The font family list is the panel's last child, and row 2 is expected to send "lora".
        android.widget.ListView families = (android.widget.ListView) modes.getChildAt(modes.getChildCount() - 1);
        families.performItemClick(null, 2, 0);
        settle();
        assertTrue(sent.toString(), sent.contains("setFontFamily(\"lora\")"));
    }

    /** Each family of the settings has a face in the chapter page, from a font of its own that the app holds. */
    @Test
    public void eachFontFamilyHasAFaceOfItsOwnInTheChapterPage() throws Exception {
        open();
        String html = shadowOf(webView(page(0))).getLastLoadDataWithBaseURL().data;
        HashSet<ByteBuffer> fonts = new HashSet<>();
        for (FontFamily family : FontFamily.values()) {
            // The regex takes the asset path from each family's face declaration, and the
            // assertion message names any family that has none.
            Matcher face = Pattern.compile("font-family: " + family.getFont() + "; src: url\\(\"file:///android_asset/([^\"]+)\"\\)").matcher(html);
            assertTrue(family.getFont(), face.find());
            fonts.add(ByteBuffer.wrap(IOUtils.toByteArray(activity.getAssets().open(face.group(1)))));
        }
        // ByteBuffer compares by content, so the set's size equals the family count only if no two
        // families load identical font bytes.
        assertEquals(FontFamily.values().length, fonts.size());
    }

    @Test
    public void highlightReportedByThePageIsStoredAndRenderedOnReopening() throws Exception {
        open();
        ReflowablePageFragment page = finishLoading(0);
        // The page reports the selected text and its rectangle first, then the word range. Only
        // after both does addHighlight go out with the range JSON, escaped inside a quoted
        // argument.
        page.selectionRect("small spring", 10, 20, 90, 40, 80, 20);
        settle();
        page.selectionRange("{\"start\":\"5\",\"end\":\"6\"}");
        settle();
        assertTrue(sent.toString(), sent.contains("addHighlight(\"{\\\"start\\\":\\\"5\\\",\\\"end\\\":\\\"6\\\"}\")"));
        // The highlight is stored once the page reports it drawn, and the start word "5" comes
        // back as the number 5.
        page.highlightDrawCompleted();
        settle();
        ArrayList<HighlightVO> stored = DatabaseManager.getInstance(activity).getHighlight(KitabooSDKModel.getInstance().getUserID(), BOOK_ID);
        assertEquals(1, stored.size());
        assertEquals(5, stored.get(0).getStartWordId());
        close();
        // Cleared so that the checks below see only scripts from the reopened book.
        sent.clear();
        open();
        finishLoading(0);
        // On reopening, the stored highlights reach the page in a renderAllHighlight call, with
        // the start word under "mStartWordId".
        assertTrue(sent.toString(), sent.toString().contains("renderAllHighlight("));
        assertTrue(sent.toString().contains("\\\"mStartWordId\\\":5"));
    }

    @Test
    public void bookmarkOfThePageIsSentToItAndShownWhenInView() throws Exception {
        open();
        BookMarkVO bookmark = new BookMarkVO();
        bookmark.setFolioID("0");
        bookmark.setBookMarkPath("{\"start\":\"1\",\"end\":\"30\"}");
        bookmark.setCFIBookMarkPath("");
        ArrayList<BookMarkVO> onPage = new ArrayList<>();
        onPage.add(bookmark);
        // Bookmarks are looked up by folio ID, and "0" is the first chapter.
        SDKManager.getInstance().getmListOfBookMarkByFolio().put("0", onPage);
        // the bookmark button PlayerActivity gave for the chapter the book opened on
        com.rentalio.customui.bookmark.BookMarkView view = ReflowablePlayerFragment.getBookMarkView();
        ReflowablePageFragment page = finishLoading(0);
        // Passing the page's bookmarks to the renderer sends each bookmark's path to the page as
        // an anchor.
        renderer.setBookmarkData(onPage);
        settle();
        assertTrue(sent.toString(), sent.contains("addBookMarkAnchor(\"{\\\"start\\\":\\\"1\\\",\\\"end\\\":\\\"30\\\"}\")"));
        // The page reports the bookmark in view. This must switch the host's bookmark button to
        // the available state, holding this bookmark's data.
        page.drawBookmarkAtCurrentPosition(true, "{\"start\":\"1\",\"end\":\"30\"}");
        settle();
        assertTrue(view.isBookmarkavailable());
        assertEquals(bookmark, view.getData());
    }

    @Test
    public void searchOpensTheChapterOfTheResult() throws Exception {
        open();
        SearchItemVO result = new SearchItemVO();
        result.setChapterName("ch2.xhtml");
        result.set_pageTextData("The miller has a brown dog called Pepper");
        result.setSearchIndex(0);
        // A result in ch2 must move the pager to item 1. Once that page loads, it gets doSearch
        // with the result's text, the query and false.
        renderer.highlightSearchText("pepper", result, false, false, false);
        settle();
        assertEquals(1, ReflowablePlayerFragment.getReaderPager().getCurrentItem());
        ReflowablePageFragment page = finishLoading(1);
        assertTrue(sent.toString(), sent.contains("doSearch(\"The miller has a brown dog called Pepper\",\"pepper\",false)"));
        // The page reports how many matches it found, and the fragment keeps that count.
        page.searchCount(2);
        assertEquals(2, page.getSearchCount());
    }

    /**
     * Searches the view tree depth-first and returns the first AppCompatSeekBar, or null if there
     * is none.
     */
    private static AppCompatSeekBar seekBarIn(android.view.View view) {
        if (view instanceof AppCompatSeekBar) {
            return (AppCompatSeekBar) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                AppCompatSeekBar found = seekBarIn(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pageSeekBarMovesBetweenChapters() throws Exception {
        // The flag is a singleton setting, so the finally block turns it off for later tests.
        SDKManager.getInstance().setPageScrollFeatureOn(true);
        try {
            ReflowablePlayerFragment player = open();
            // The hidden view measures each chapter in turn; its page script reports the heights.
            WebView measuring = (WebView) player.getView().findViewById(R.id.dummy_web_view);
            // The hidden web view exposes its bridge to page scripts under the name
            // "AndroidFunction".
            ReflowablePlayerFragment.PageHeightBridge heights = (ReflowablePlayerFragment.PageHeightBridge) shadowOf(measuring).getJavascriptInterface("AndroidFunction");
            for (float height : new float[]{1000, 800, 600}) {
                // Each reported height is settled before the next one, because the hidden view
                // measures one chapter at a time in spine order.
                heights.resize(0, height, "", 0);
                settle();
            }
            // The host's page seek bar, which PlayerActivity hands to the player.
            AppCompatSeekBar seekBar = seekBarIn(player.getView().findViewById(R.id.ll_page_scroll_seekbar));
            // The bar's maximum is the sum of the chapter heights: 1000 + 800 + 600 = 2400.
            assertEquals(2400, seekBar.getMax());
            SDKManager.getInstance().setSeekbarTouchMotion(1);
            // Progress 1500 lies past the first chapter's 1000 and within the second chapter's
            // range of 1000 to 1800, so the pager moves to item 1.
            seekBar.setProgress(1500);
            settle();
            assertEquals(1, ReflowablePlayerFragment.getReaderPager().getCurrentItem());
            // reopened, the bar shows with the heights kept
            close();
            player = open();
            // The heights are kept between openings, so the reopened bar has the same maximum
            // before any chapter is measured again.
            assertEquals(2400, seekBarIn(player.getView().findViewById(R.id.ll_page_scroll_seekbar)).getMax());
            assertEquals(android.view.View.VISIBLE, player.getView().findViewById(R.id.ll_page_scroll_seekbar).getVisibility());
        } finally {
            SDKManager.getInstance().setPageScrollFeatureOn(false);
        }
    }

    /**
     * A book whose files came encrypted with their own names (not "V2") is read with those keys:
     * opening it does not encrypt them again with the ISBN key.
     */
    @Test
    public void encryptedChapterOpensWithTheKeyItCameWith() throws Exception {
        // The folder is prepared before open, which then skips copying, and each chapter is
        // encrypted with its own file name as the key.
        FileUtils.copyDirectory(new File("stubs/server/data/books/505"), BOOK);
        for (String name : new String[]{"ch1.xhtml", "ch2.xhtml", "ch3.xhtml"}) {
            File chapter = new File(BOOK, "OEBPS/" + name);
            ContentDecryptor.encrypt(FileUtils.readFileToString(chapter, "UTF-8"), name, chapter.getPath());
        }
        // Opening twice checks that the first opening left the files readable with the keys they
        // came with.
        open(true);
        close();
        open(true);
        assertTrue(shadowOf(webView(page(0))).getLastLoadDataWithBaseURL().data.contains("The Spring"));
    }

    /**
     * A "V2" book's files are encrypted with the ISBN key, binary ones byte for byte, and the
     * chapter page reads its images back with that key.
     */
    @Test
    public void v2ImageIsEncryptedWholeAndReadWithTheIsbnKey() throws Exception {
        open();
        // The image is written after opening, into the media/OEBPS folder that the test encrypts
        // below.
        File folder = new File(BOOK, "media/OEBPS");
        File image = new File(folder, "pic.png");
        // Any change to these bytes during encryption or reading fails the comparison below.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', (byte) 0xff, 0, (byte) 0xc3};
        FileUtils.writeByteArrayToFile(image, bytes);
        SDKManager.getInstance().setEpubEncryptionType("V2");
        try {
            // Under type "V2" the folder is encrypted with the current book's ISBN.
            // ResourceInterceptor must then return the original bytes for the image's file URL.
            new com.rentalio.epubreader.BookOpenTask(activity, null, BOOK_ID, BOOK.getPath(), true)
                    .encryptBookFiles(folder, SDKManager.getInstance().getCurrentBookISBN());
            android.webkit.WebResourceResponse response = ResourceInterceptor.Companion.loadResource("file://" + image.getPath(), activity);
            assertTrue(java.util.Arrays.equals(bytes, org.apache.commons.io.IOUtils.toByteArray(response.getData())));
        } finally {
            // The encryption type is a singleton setting, so it is reset for later tests.
            SDKManager.getInstance().setEpubEncryptionType("");
        }
    }

    @Test
    public void lastPositionIsRestoredOnReopening() throws Exception {
        open();
        ReflowablePlayerFragment.getReaderPager().setCurrentItem(1);
        settle();
        ReflowablePageFragment page = finishLoading(1);
        // The page reports its visible range and CFI. On reopening, the pager must return to item
        // 1 and send that CFI, with each "/" escaped as "\/".
        page.currentRangeAndCFIstring("{\"start\":\"12\",\"end\":\"40\"}", "epubcfi(/4/8)");
        close();
        sent.clear();
        open();
        assertEquals(1, ReflowablePlayerFragment.getReaderPager().getCurrentItem());
        finishLoading(1);
        assertTrue(sent.toString(), sent.toString().contains("jumpToBookmarkWithCFI(\"epubcfi(\\/4\\/8)\",false,false,"));
    }
}
