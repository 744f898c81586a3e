/*
 * Drives DatabaseManager against a real SQLite database under Robolectric, with one test for each
 * kind of stored record: a book with its spine and TOC, highlights and notes, bookmarks, pen
 * marks, text annotations and the last visited page. Before each test, the static instance fields
 * of DatabaseManager, BookDatabase and DatabaseOpenHelper are cleared by reflection, so a new
 * manager is built on the current application. Records are written with the local id their add
 * call returns, then changed through their mode and sync flags. The tests then check which records
 * the readers list, hide or report as unsynced, and a helper reads raw rows to check table
 * contents directly.
 */
package com.rentalio.epubreader.database;

import android.database.Cursor;
import android.graphics.Point;

import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.database.helper.DatabaseOpenHelper;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private DatabaseManager manager;

    /** The database singletons keep the application of the test class that first used them: start them anew. */
    @Before
    public void setUp() throws Exception {
        for (Class<?> singleton : new Class<?>[]{DatabaseManager.class, com.rentalio.database.dbmanager.BookDatabase.class,
                DatabaseOpenHelper.class}) {
            // getDeclaredField throws if a class has no field named instance, which fails setUp
            // before any test runs.
            java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            // The target is null because the field is static; the next getInstance call then
            // builds a new object.
            instance.set(null, null);
        }
        manager = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void epubIsRegisteredAndItsTocReadBack() {
        BookVO book = new BookVO();
        book.setBookType(BOOK_TYPE.EPUB);
        book.setBookTitle("Rivers");
        book.setBookFilePath("/books/rivers");
        // The manifest gets c2 first while the spine lists c1 first, so the spine query below can
        // tell spine order apart from manifest order.
        book.addManifest(book.new ManifestItem("c2", "two.xhtml", "application/xhtml+xml", null));
        book.addManifest(book.new ManifestItem("c1", "one.xhtml", "application/xhtml+xml", null));
        book.addSpine("c1");
        book.addSpine("c2");
        TableOfContent toc = new TableOfContent();
        for (String name : new String[]{"one", "two"}) {
            TableOfContent.Chapter chapter = new TableOfContent.Chapter();
            chapter.setTitle("Chapter " + name);
            chapter.setUrl(name + ".xhtml");
            chapter.setId("c-" + name);
            toc.addChapter(chapter);
        }

        // A book is looked up by its file path, and nothing has been stored yet.
        assertFalse(manager.isBookInited("/books/rivers"));
        // The returned row id is the key that the spine and TOC rows are filed under, and the id
        // that getBookInfo reads back.
        long bookId = manager.insertBookInfo(book);
        manager.insertSpine(book, bookId);
        manager.insertTableOfContents(toc, bookId);

        assertTrue(manager.isBookInited("/books/rivers"));
        BookVO stored = manager.getBookInfo("/books/rivers");
        assertEquals(bookId, stored.getBookID());
        assertEquals("Rivers", stored.getBookTitle());
        // spine rows follow the spine order; TOC rows read back as TocManager reads them
        assertEquals("one.xhtml,two.xhtml", column("SELECT spine_url FROM Spine WHERE toc_book_id = ? ORDER BY _id", bookId));
        assertEquals("Chapter one:one.xhtml:c-one,Chapter two:two.xhtml:c-two",
                column("SELECT toc_title || ':' || toc_url || ':' || toc_idref FROM TOC WHERE toc_book_id = ? ORDER BY toc_seq", bookId));
    }

    /**
     * Runs sql with bookId as its only bound argument and joins the first column of every row with
     * commas, in the query's order. No rows give an empty string. The cursor is closed before the
     * method returns.
     */
    private static String column(String sql, long bookId) {
        Cursor cursor = DatabaseOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery(sql, new String[]{String.valueOf(bookId)});
        StringBuilder values = new StringBuilder();
        while (cursor.moveToNext()) {
            // A comma is added only once something has been appended, so rows "a" and "b" give
            // "a,b".
            values.append(values.length() > 0 ? "," : "").append(cursor.getString(0));
        }
        cursor.close();
        return values.toString();
    }

    @Test
    public void highlightsAndNotesAreSavedChangedDeletedAndListedUnsynced() throws Exception {
        HighlightVO highlight = new HighlightVO();
        highlight.setFolioID("12");
        highlight.setStartWordId(3);
        highlight.setEndWordId(9);
        highlight.setMode("N");
        // addHighlight returns the local id, which is put back on the object so that
        // updateHighlight and deleteHighlight can find the row.
        highlight.setLocalID(manager.addHighlight(highlight, 1, 50));
        HighlightVO note = new HighlightVO();
        note.setFolioID("12");
        note.setNoteData("check this");
        note.setMode("N");
        note.setLocalID(manager.addHighlight(note, 1, 50));
        // Both new records stored under the pair 1, 50 count as unsynced.
        assertEquals(2, manager.getNonSyncedHighlights(1, 50).size());

        note.setNoteData("checked");
        note.setMode("M");
        manager.updateHighlight(note);
        highlight.setMode("D");
        // Mode D hides this highlight from getHighlight below, while the note, changed under mode
        // M, stays listed with its new text.
        manager.updateHighlight(highlight);
        ArrayList<HighlightVO> shown = manager.getHighlight(1, 50);
        assertEquals(1, shown.size());
        assertEquals("checked", shown.get(0).getNoteData());

        // The UGC payload still holds both records: the hidden one first, with status DELETE, then
        // the note.
        JSONArray ugc = manager.getUGCData(1, 50);
        assertEquals(2, ugc.length());
        assertEquals("DELETE", ugc.getJSONObject(0).getString("status"));
        assertEquals("1", ugc.getJSONObject(1).getString("type"));

        // deleteHighlight drops the hidden row, and the note marked as synced leaves the unsynced
        // list, so the list ends up empty.
        manager.deleteHighlight(highlight);
        note.setSyncStatus(true);
        manager.updateHighlight(note);
        assertTrue(manager.getNonSyncedHighlights(1, 50).isEmpty());
    }

    @Test
    public void bookmarksAreSavedChangedDeletedAndListedUnsynced() {
        BookMarkVO bookmark = new BookMarkVO();
        bookmark.setBookmarkTitle("Start");
        bookmark.setChapterID(4);
        bookmark.setUGCID(3000000000L);
        bookmark.setMode("N");
        bookmark.setLocalID(manager.addBookmark(bookmark, 2, 60));
        assertEquals(1, manager.getNonSyncedBookmarks(2, 60).size());

        bookmark.setBookmarkTitle("Beginning");
        bookmark.setMode("M");
        manager.updateBookmark(bookmark);
        // The page is asked for as the string "4", matching the chapter id 4 set on the bookmark.
        ArrayList<BookMarkVO> onPage = manager.getBookMarkOnPage(2, "4", 60);
        assertEquals("Beginning", onPage.get(0).getBookmarkTitle());
        // an id above 2^31 is kept
        assertEquals(3000000000L, onPage.get(0).getUGCID());

        // Unlike mode D on a highlight, deleteBookmark removes the bookmark from both the page
        // list and the unsynced list.
        manager.deleteBookmark(bookmark);
        assertTrue(manager.getBookMarkOnPage(2, "4", 60).isEmpty());
        assertTrue(manager.getNonSyncedBookmarks(2, 60).isEmpty());
    }

    @Test
    public void penMarksAreSavedChangedDeletedAndListedUnsynced() {
        PentoolVO pen = new PentoolVO();
        pen.setFolioID("7");
        pen.setMode("N");
        pen.addPointsToPointArray(new Point(1, 2));
        pen.addPointsToPointArray(new Point(30, 40));
        // addPenMarkers takes 70 before 3, the reverse of the order in which the reads below pass
        // the same pair.
        pen.setLocalID(manager.addPenMarkers(pen, 70, 3, false));

        ArrayList<PentoolVO> onPage = manager.getAllPenMarkersByPage(3, "7", 70);
        assertEquals(1, onPage.size());
        // The points are kept in order: the second point added comes back at index 1.
        assertEquals(new Point(30, 40), onPage.get(0).getPointarray().get(1));
        assertEquals(1, manager.getNonSyncedPenCollections(3, 70).size());

        // undo of a mark the server knows: kept as deleted and unsynced
        pen.setUgcID(88);
        pen.setMode("D");
        manager.updatePenMarkers(pen, 3, 70, false);
        assertTrue(manager.getAllPenMarkersByPage(3, "7", 70).isEmpty());
        assertEquals("D", manager.getNonSyncedPenCollections(3, 70).get(0).getMode());

        // Deleting the row leaves no unsynced mark behind.
        manager.deletePenMarkers(pen, 3);
        assertTrue(manager.getNonSyncedPenCollections(3, 70).isEmpty());
    }

    /**
     * A text annotation comes back as a box with its frame, text and colours; one marked deleted
     * is left out. The last page is kept per user and book.
     */
    @Test
    public void textAnnotationsAndTheLastPageAreKeptPerUserAndBook() throws Exception {
        ScalableEditText box = new ScalableEditText(RuntimeEnvironment.getApplication());
        box.setFolioID("5");
        box.setMode("N");
        box.setAnnotationFrame(new JSONObject("{\"x\":10,\"y\":20,\"width\":100,\"height\":40}"));
        box.setmEnteredText("low tide");
        box.setEdittextTextColor("#000000");
        // The id returned by addTextAnnotation is cast to int for setLocalID.
        box.setLocalID((int) manager.addTextAnnotation(box, 4, 80));
        ScalableEditText stored = manager.getAllTextAnnotations(RuntimeEnvironment.getApplication(), 4, 80).get(0);
        assertEquals("low tide", stored.getmEnteredText());
        assertEquals(100, stored.getAnnotationFrame().getInt("width"));
        assertEquals("#000000", stored.getEdittextTextColor());
        box.setMode("D");
        manager.updateTextAnnotation(box);
        assertTrue(manager.getAllTextAnnotations(RuntimeEnvironment.getApplication(), 4, 80).isEmpty());

        // Nothing has been stored for this pair yet, so the read gives null.
        assertEquals(null, manager.getLastVisitedPage(4, 80));
        manager.setLastVisitedPage(4, 80, "12");
        // The second write replaces the first for 4, 80, and the write for 5, 80 leaves it alone,
        // so "13" is read back.
        manager.setLastVisitedPage(4, 80, "13");
        manager.setLastVisitedPage(5, 80, "2");
        assertEquals("13", manager.getLastVisitedPage(4, 80));
    }
}
