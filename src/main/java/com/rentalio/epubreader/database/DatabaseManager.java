/*
 * Stores and reads the reader's SQLite data through two helpers taken once from the first context:
 * book rows (info, spine, TOC, search) go through BookDatabase, and the UGC and overlay tables are
 * written directly through DatabaseOpenHelper. For each UGC kind, add and update build their
 * columns with one private helper, and the get methods share one private query helper that turns
 * cursor rows into objects. Every UGC query is keyed by user id and book id. Sync has two
 * directions. Outbound, getUGCData collects the rows whose isSynced is 0, the caller sends them,
 * and setUGCSynced stores each server id and sets the flag. Inbound, saveFetchedUGC and
 * saveCollaborationData write fetched items as rows that are already synced.
 */
package com.rentalio.epubreader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.CFIContentVO;
import com.rentalio.customui.datamodel.CFIItemVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.database.datamodels.BookInfo;
import com.rentalio.database.dbmanager.BookDatabase;
import com.rentalio.database.helper.DatabaseOpenHelper;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.GlossaryEntry;
import com.rentalio.epubreader.datamodel.Note;
import com.rentalio.epubreader.datamodel.Resource;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The reader's data: books registered with their spine, TOC, search rows and CFIs (written through
 * the shared BookDatabase), and each user's highlights, notes, bookmarks and pen marks per book
 * and page. A UGC row has mode N (new), M (modified) or D (deleted, kept until the server knows)
 * and stays in the non-synced lists until its isSynced flag is set.
 */
public class DatabaseManager {

    /**
     * The single manager. It is built on the first getInstance call and kept for the process, so a
     * context passed to any later call is not used.
     */
    private static DatabaseManager instance;
    private DatabaseOpenHelper dbHelper;
    private BookDatabase bookDatabase;

    /**
     * Both helpers come from the first context. The Highlight, Bookmark, PenMarker,
     * TextAnnotation, Overlay and sync tables are written through dbHelper, and the book, spine
     * and TOC rows through bookDatabase.
     */
    private DatabaseManager(Context context) {
        dbHelper = DatabaseOpenHelper.getInstance(context);
        bookDatabase = BookDatabase.getInstance(context);
    }

    /**
     * Synchronized so that two threads calling at once cannot each build a manager and end up
     * holding different instances.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    // ---- book registration

    public boolean isBookInited(String path) {
        return bookDatabase.isBookInited(path);
    }

    /**
     * The registered book of that path, as the reader's BookVO.
     */
    public BookVO getBookInfo(String path) {
        // The result is used without a null check, so the book of that path must already be
        // registered (see isBookInited) before this is called.
        BookInfo info = bookDatabase.getBookInfo(path);
        BookVO book = new BookVO();
        book.setBookID(info.getId());
        book.setBookTitle(info.getTitle());
        book.setAuthorName(info.getAuthor());
        book.setPublisherName(info.getPublisher());
        book.setBookISBN(info.getIsbn());
        book.setLanguage(info.getLanguage());
        book.setBookFilePath(info.getPath());
        // The type is copied across by enum constant name, so both BOOK_TYPE enums must share
        // their names or valueOf throws IllegalArgumentException. A null type leaves the BookVO's
        // own default.
        if (info.getBookType() != null) {
            book.setBookType(BOOK_TYPE.valueOf(info.getBookType().name()));
        }
        return book;
    }

    /**
     * Returns whatever id BookDatabase gives the new book row. Callers pass that id to the
     * insertSpine, TOC, overlay, resource and glossary methods.
     */
    public long insertBookInfo(BookVO book) {
        return bookDatabase.insertBookInfo(toBookInfo(book));
    }

    public void insertSpine(BookVO book, long bookId) {
        bookDatabase.insertSpine(toBookInfo(book), bookId);
    }

    /**
     * Both insertBookInfo and insertSpine go through this conversion, so a spine insert also
     * carries the book's full metadata and manifest.
     */
    private BookInfo toBookInfo(BookVO book) {
        BookInfo info = new BookInfo();
        info.setId(book.getBookID());
        // A book with no type is stored as EPUB. Any type name must also exist in
        // BookInfo.BOOK_TYPE.
        info.setBookType(BookInfo.BOOK_TYPE.valueOf(book.getBookType() != null ? book.getBookType().name() : BOOK_TYPE.EPUB.name()));
        info.setTitle(book.getBookTitle());
        info.setAuthor(book.getAuthorName());
        info.setPublisher(book.getPublisherName());
        info.setIsbn(book.getBookISBN());
        info.setLanguage(book.getLanguage());
        info.setPath(book.getBookFilePath());
        // The spine ids are appended to the new BookInfo's list. The BookVO's spine and manifest
        // lists are iterated without null checks, so both must be non-null.
        info.getSpineList().addAll(book.getSpineList());
        // Each manifest item becomes a BookInfo.ManifestItem with the same id and href, in the
        // same order.
        for (BookVO.ManifestItem item : book.getManifestList()) {
            info.getManifestList().add(new BookInfo.ManifestItem(item.id, item.href));
        }
        return info;
    }

    /**
     * One TOC row per chapter, numbered in list order; the chapter's base url is stored as its
     * overlay path, its id as idref and its file name as header, as the TOC readers read them back.
     */
    public void insertTableOfContents(TableOfContent toc, long bookId) {
        // A missing TOC or chapter list writes nothing, and the shared database is not called.
        if (toc == null || toc.getChapterList() == null) {
            return;
        }
        com.rentalio.database.datamodels.TableOfContent rows = new com.rentalio.database.datamodels.TableOfContent();
        for (int i = 0; i < toc.getChapterList().size(); i++) {
            TableOfContent.Chapter chapter = toc.getChapterList().get(i);
            com.rentalio.database.datamodels.TableOfContent.Chapter row = new com.rentalio.database.datamodels.TableOfContent.Chapter();
            // The sequence is the chapter's index in the list, stored as text, so the third
            // chapter gets "2".
            row.setSeq(String.valueOf(i));
            row.setTitle(chapter.getTitle());
            row.setUrl(chapter.getUrl());
            row.setAnchor(chapter.getAnchor());
            row.setOverlayPath(chapter.getBaseUrl());
            row.setIdref(chapter.getId());
            row.header = chapter.fileName;
            rows.addChapter(row);
        }
        // All chapter rows are handed over in one call after the loop, under the given book id.
        bookDatabase.insertTableOfContents(rows, bookId);
    }

    /**
     * One Overlay row per media-overlay entry of each chapter, in pageNames order, carried in the
     * Note fields as TocManager reads them back (label: par id, author: text, color: audio,
     * createdDate: clip start, location: clip end).
     */
    public void insertChapterOverlay(TableOfContent toc, long bookId) {
        // Same guard as insertTableOfContents: with no chapters there is nothing to write.
        if (toc == null || toc.getChapterList() == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (TableOfContent.Chapter chapter : toc.getChapterList()) {
            // A chapter lacking either its notes map or its pageNames list is skipped. pageNames
            // supplies both the row order and the keys into notes.
            if (chapter.notes == null || chapter.pageNames == null) {
                continue;
            }
            for (String parId : chapter.pageNames) {
                // A par id that is absent from notes still gets a row, with null text, audio and
                // clip times.
                Note note = chapter.notes.get(parId);
                ContentValues values = new ContentValues();
                values.put("overlay_book_id", bookId);
                values.put("overlay_chapter_idref", chapter.getIdref());
                values.put("overlay_parid", parId);
                values.put("overlay_text", note == null ? null : note.getAuthor());
                values.put("overlay_audio", note == null ? null : note.getColor());
                values.put("overlay_clipstart", note == null ? null : note.getCreatedDate());
                values.put("overlay_clipend", note == null ? null : note.getLocation());
                // Each row is inserted on its own, outside any transaction. A failed insert
                // returns -1, which is not checked, and the loop goes on.
                db.insert("Overlay", null, values);
            }
        }
    }

    public void insertResources(ArrayList<Resource> resources, long bookId) {
        // A null list writes nothing, and an empty list runs no inserts.
        if (resources == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (Resource resource : resources) {
            ContentValues values = new ContentValues();
            // Resource rows tie to their book through the bm_book_id column, as glossary rows do.
            values.put("bm_book_id", bookId);
            values.put("resources_type", resource.getType());
            values.put("resources_caption", resource.getCaption());
            values.put("resources_href", resource.getPath());
            db.insert("Resources", null, values);
        }
    }

    public void insertGLossary(ArrayList<GlossaryEntry> glossary, long bookId) {
        // Null writes nothing. Each entry becomes one Glossary row keyed by glossary_id and the
        // book id.
        if (glossary == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (GlossaryEntry entry : glossary) {
            ContentValues values = new ContentValues();
            values.put("bm_book_id", bookId);
            values.put("glossary_id", entry.getId());
            values.put("definition", entry.getDefinition());
            values.put("audio", entry.getAudio());
            values.put("video", entry.getVideo());
            values.put("translation", entry.getTranslation());
            db.insert("Glossary", null, values);
        }
    }

    public long insertEncryptedSearch(long bookId, SearchItemVO item) {
        // Handled wholly by the shared database. Returns the id it assigns to the search row.
        return bookDatabase.insertEncryptedSearch(bookId, item);
    }

    public ArrayList<SearchItemVO> getAllSearchList(long bookId) {
        ArrayList<SearchItemVO> items = new ArrayList<SearchItemVO>();
        // Rows come back in _id order, so they are read in the order they were inserted.
        Cursor cursor = dbHelper.getReadableDatabase().query("Search", null, "bookID = ?",
                new String[]{String.valueOf(bookId)}, null, null, "_id");
        while (cursor.moveToNext()) {
            SearchItemVO item = new SearchItemVO();
            item.set_pageNumber(cursor.getString(cursor.getColumnIndex("pageNum")));
            item.set_displayNumber(cursor.getString(cursor.getColumnIndex("displayNum")));
            item.setTocTitle(cursor.getString(cursor.getColumnIndex("tocName")));
            item.setChapterName(cursor.getString(cursor.getColumnIndex("pageName")));
            // pageText may be stored either as a blob or as text. A blob is turned into a String
            // with the platform's default charset, and any other type is read as a string.
            int text = cursor.getColumnIndex("pageText");
            item.set_pageTextData(cursor.getType(text) == Cursor.FIELD_TYPE_BLOB
                    ? new String(cursor.getBlob(text)) : cursor.getString(text));
            items.add(item);
        }
        cursor.close();
        return items;
    }

    /**
     * One row per CFI node. The caller's sequence is stored as given so the nodes can be put back
     * in order. Returns the new row id, or -1 when the insert fails.
     */
    public long insertCFIJson(long bookId, long userId, CFIItemVO item, CFIContentVO content, int sequence) {
        ContentValues values = new ContentValues();
        values.put("cfi_book_id", bookId);
        values.put("user_id", userId);
        values.put("cfi_idref", item.getIdref());
        values.put("cfi_href", item.getHref());
        values.put("cfi_node", content.getNode());
        values.put("cfi_value", content.getCFI());
        values.put("cfi_sequence", sequence);
        return dbHelper.getWritableDatabase().insert("CFI", null, values);
    }

    // ---- highlights and notes (a note is a highlight with note text)

    /**
     * The user's highlights and notes of the book, deleted ones left out.
     */
    public ArrayList<HighlightVO> getHighlight(long userId, long bookId) {
        // IFNULL makes a row with a null mode count as not deleted. In SQL, NULL != 'D' is not
        // true, so without it null-mode rows would be dropped too.
        return queryHighlights("user_id = ? AND hl_book_id = ? AND IFNULL(mode, '') != ?", String.valueOf(userId), String.valueOf(bookId), Constants.UGC_ITEM_MODE_DELETED);
    }

    public ArrayList<HighlightVO> getNonSyncedHighlights(long userId, long bookId) {
        // Deleted rows are included here on purpose, because a deletion that has not been synced
        // must still reach the server through getUGCData.
        return queryHighlights("user_id = ? AND hl_book_id = ? AND isSynced = 0", String.valueOf(userId), String.valueOf(bookId));
    }

    /**
     * The user and book ids are added only on insert. highlightValues leaves them out, so
     * updateHighlight never moves a row to another user or book. Returns the new highlightid, or
     * -1.
     */
    public long addHighlight(HighlightVO highlight, long userId, long bookId) {
        ContentValues values = highlightValues(highlight);
        values.put("user_id", userId);
        values.put("hl_book_id", bookId);
        return dbHelper.getWritableDatabase().insert("Highlight", null, values);
    }

    /**
     * Matched by local id alone. Returns the number of rows changed, which is 0 when the id is not
     * in the table.
     */
    public int updateHighlight(HighlightVO highlight) {
        return dbHelper.getWritableDatabase().update("Highlight", highlightValues(highlight), "highlightid = ?",
                new String[]{String.valueOf(highlight.getLocalID())});
    }

    public int deleteHighlight(HighlightVO highlight) {
        // Removes the row outright instead of setting mode D. Since getUGCData reads only stored
        // rows, a removal made here is never sent.
        return dbHelper.getWritableDatabase().delete("Highlight", "highlightid = ?", new String[]{String.valueOf(highlight.getLocalID())});
    }

    /**
     * Used by both add and update. Every column here is overwritten on update, so the VO passed
     * must hold the highlight's full current state.
     */
    private ContentValues highlightValues(HighlightVO highlight) {
        ContentValues values = new ContentValues();
        values.put("ugcID", highlight.getUGCID());
        values.put("folioID", highlight.getFolioID());
        values.put("pageID", highlight.getPageID());
        values.put("chapter_id", highlight.getChapterId());
        values.put("chapter_name", highlight.getChapterName());
        values.put("start_word_id", highlight.getStartWordId());
        values.put("end_word_id", highlight.getEndWordId());
        // a PDF highlight holds its words only (no text of its own)
        values.put("highlighted_text", highlight.getHighlightedText() == null || highlight.getHighlightedText().isEmpty()
                ? highlight.getHighlightedData() : highlight.getHighlightedText());
        values.put("note_data", highlight.getNoteData());
        values.put("color", highlight.getColor());
        // Booleans are stored as 1 or 0, and queryHighlights reads them back with == 1.
        values.put("important", highlight.isImportant() ? 1 : 0);
        values.put("note_shared", highlight.isNoteShared() ? 1 : 0);
        values.put("mode", highlight.getMode());
        values.put("datetime", highlight.getDateTime());
        values.put("isSynced", highlight.getSyncStatus() ? 1 : 0);
        values.put("action_taken", highlight.getActionTakenStatus());
        // where a note's icon sits on a PDF page (a sticky note has no words to place it)
        values.put("note_x", highlight.getX());
        values.put("note_y", highlight.getY());
        return values;
    }

    /**
     * The ? placeholders in selection are filled from args in order. Rows are ordered by
     * highlightid, which is their insertion order.
     */
    private ArrayList<HighlightVO> queryHighlights(String selection, String... args) {
        ArrayList<HighlightVO> highlights = new ArrayList<HighlightVO>();
        Cursor cursor = dbHelper.getReadableDatabase().query("Highlight", null, selection, args, null, null, "highlightid");
        while (cursor.moveToNext()) {
            HighlightVO highlight = new HighlightVO();
            highlight.setLocalID(cursor.getLong(cursor.getColumnIndex("highlightid")));
            highlight.setUGCID(cursor.getLong(cursor.getColumnIndex("ugcID")));
            highlight.setFolioID(cursor.getString(cursor.getColumnIndex("folioID")));
            highlight.setPageID(cursor.getInt(cursor.getColumnIndex("pageID")));
            highlight.setChapterId(cursor.getInt(cursor.getColumnIndex("chapter_id")));
            highlight.setChapterName(cursor.getString(cursor.getColumnIndex("chapter_name")));
            highlight.setStartWordId(cursor.getInt(cursor.getColumnIndex("start_word_id")));
            highlight.setEndWordId(cursor.getInt(cursor.getColumnIndex("end_word_id")));
            highlight.setHighlightedText(cursor.getString(cursor.getColumnIndex("highlighted_text")));
            highlight.setNoteData(cursor.getString(cursor.getColumnIndex("note_data")));
            highlight.setColor(cursor.getString(cursor.getColumnIndex("color")));
            highlight.setImportant(cursor.getInt(cursor.getColumnIndex("important")) == 1);
            highlight.setNoteShared(cursor.getInt(cursor.getColumnIndex("note_shared")) == 1);
            highlight.setMode(cursor.getString(cursor.getColumnIndex("mode")));
            highlight.setDateTime(cursor.getString(cursor.getColumnIndex("datetime")));
            highlight.setSyncStatus(cursor.getInt(cursor.getColumnIndex("isSynced")) == 1);
            highlight.setX(cursor.getFloat(cursor.getColumnIndex("note_x")));
            highlight.setY(cursor.getFloat(cursor.getColumnIndex("note_y")));
            // an item made on this device (no creator stored) was created by the user it is kept for
            com.rentalio.customui.datamodel.UserVO createdBy = new com.rentalio.customui.datamodel.UserVO();
            // created_by is read first. Cursor.getLong turns a NULL into 0, so a row without a
            // creator falls back to the user_id column. For example, a shared note with created_by
            // 42 keeps 42, while a local note stored for user 7 with created_by NULL gets 7.
            createdBy.setUserID(cursor.getLong(cursor.getColumnIndex(cursor.getLong(cursor.getColumnIndex("created_by")) > 0 ? "created_by" : "user_id")));
            highlight.setCreatedByUserVO(createdBy);
            // action_taken is copied as stored. saveCollaborationData writes "N" there for shared
            // items that have not been answered yet.
            highlight.setActionTakenStatus(cursor.getString(cursor.getColumnIndex("action_taken")));
            highlights.add(highlight);
        }
        cursor.close();
        return highlights;
    }

    // ---- bookmarks

    /**
     * The user's bookmarks of the book on one page (chapter), deleted ones left out.
     */
    public ArrayList<BookMarkVO> getBookMarkOnPage(long userId, String pageId, long bookId) {
        ArrayList<BookMarkVO> bookmarks = new ArrayList<BookMarkVO>();
        // The rows come from the shared database's own bookmark model and are copied into the
        // customui BookMarkVO field by field. Only the fields listed are carried over.
        for (com.rentalio.database.datamodels.BookMarkVO row : bookDatabase.getBookMarkOnPage(userId, pageId, bookId)) {
            BookMarkVO bookmark = new BookMarkVO();
            bookmark.setLocalID(row.getLocalID());
            bookmark.setBookmarkTitle(row.getBookmarkTitle());
            bookmark.setUGCID(row.getUGCID());
            bookmark.setFolioID(row.getFolioID());
            bookmark.setBookmarkPageID(row.getBookmarkPageID());
            bookmark.setChapterID(row.getChapterID());
            bookmark.setChaptername(row.getChaptername());
            bookmark.setMode(row.getMode());
            bookmark.setDateTime(row.getDateTime());
            bookmarks.add(bookmark);
        }
        return bookmarks;
    }

    public ArrayList<BookMarkVO> getNonSyncedBookmarks(long userId, long bookId) {
        // Bookmark rows keep their book id in hl_book_id, as highlights do, and deleted rows are
        // included so their removal can be synced.
        return queryBookmarks("user_id = ? AND hl_book_id = ? AND isSynced = 0", String.valueOf(userId), String.valueOf(bookId));
    }

    /**
     * All the user's bookmarks of the book, deleted ones left out.
     */
    public ArrayList<BookMarkVO> getAllBookmarks(long userId, long bookId) {
        return queryBookmarks("user_id = ? AND hl_book_id = ? AND IFNULL(mode, '') != ?", String.valueOf(userId), String.valueOf(bookId), Constants.UGC_ITEM_MODE_DELETED);
    }

    private ArrayList<BookMarkVO> queryBookmarks(String selection, String... args) {
        ArrayList<BookMarkVO> bookmarks = new ArrayList<BookMarkVO>();
        // Rows are ordered by bookmarkid, the insertion order. Every bookmark query is filled in
        // through this mapping.
        Cursor cursor = dbHelper.getReadableDatabase().query("Bookmark", null, selection, args, null, null, "bookmarkid");
        while (cursor.moveToNext()) {
            BookMarkVO bookmark = new BookMarkVO();
            bookmark.setLocalID(cursor.getLong(cursor.getColumnIndex("bookmarkid")));
            bookmark.setBookmarkTitle(cursor.getString(cursor.getColumnIndex("bookmarkname")));
            // ugcID is stored as text, because bookmarkValues writes String.valueOf, and is parsed
            // back to a long here. A null or non-numeric value makes parseLong throw.
            bookmark.setUGCID(Long.parseLong(cursor.getString(cursor.getColumnIndex("ugcID"))));
            bookmark.setFolioID(cursor.getString(cursor.getColumnIndex("folioID")));
            bookmark.setBookmarkPageID(cursor.getInt(cursor.getColumnIndex("pageID")));
            bookmark.setChapterID(cursor.getInt(cursor.getColumnIndex("chapter_id")));
            bookmark.setChaptername(cursor.getString(cursor.getColumnIndex("chapter_name")));
            bookmark.setMode(cursor.getString(cursor.getColumnIndex("mode")));
            bookmark.setDateTime(cursor.getString(cursor.getColumnIndex("bookmarkdate")));
            bookmarks.add(bookmark);
        }
        cursor.close();
        return bookmarks;
    }

    public long addBookmark(BookMarkVO bookmark, long userId, long bookId) {
        // As with highlights, the owner and book columns are set only on insert. Returns the new
        // bookmarkid, or -1.
        ContentValues values = bookmarkValues(bookmark);
        values.put("user_id", userId);
        values.put("hl_book_id", bookId);
        return dbHelper.getWritableDatabase().insert("Bookmark", null, values);
    }

    public int updateBookmark(BookMarkVO bookmark) {
        // Matched by local id only. Returns the number of rows changed.
        return dbHelper.getWritableDatabase().update("Bookmark", bookmarkValues(bookmark), "bookmarkid = ?",
                new String[]{String.valueOf(bookmark.getLocalID())});
    }

    public int deleteBookmark(BookMarkVO bookmark) {
        // Removes the row outright. A bookmark removed this way is not reported to the server by
        // getUGCData.
        return dbHelper.getWritableDatabase().delete("Bookmark", "bookmarkid = ?", new String[]{String.valueOf(bookmark.getLocalID())});
    }

    /**
     * ugcID and chapter_id are written as strings, so a UGC id of 0 is stored as "0". isSynced
     * comes from the VO's sync status.
     */
    private ContentValues bookmarkValues(BookMarkVO bookmark) {
        ContentValues values = new ContentValues();
        values.put("bookmarkname", bookmark.getBookmarkTitle());
        values.put("ugcID", String.valueOf(bookmark.getUGCID()));
        values.put("folioID", bookmark.getFolioID());
        values.put("pageID", bookmark.getBookmarkPageID());
        values.put("chapter_id", String.valueOf(bookmark.getChapterID()));
        values.put("chapter_name", bookmark.getChaptername());
        values.put("mode", bookmark.getMode());
        values.put("bookmarkdate", bookmark.getDateTime());
        values.put("isSynced", bookmark.getSyncStatus() ? 1 : 0);
        return values;
    }

    // ---- pen marks

    /**
     * The user's pen marks of the book on one folio, deleted ones left out.
     */
    public ArrayList<PentoolVO> getAllPenMarkersByPage(long userId, String folioId, long bookId) {
        // Pen rows keep their book id in book_id, not hl_book_id, so the where clauses differ from
        // those for highlights.
        return queryPenMarkers("user_id = ? AND folioID = ? AND book_id = ? AND IFNULL(mode, '') != ?",
                String.valueOf(userId), folioId, String.valueOf(bookId), Constants.UGC_ITEM_MODE_DELETED);
    }

    public ArrayList<PentoolVO> getNonSyncedPenCollections(long userId, long bookId) {
        // Includes deleted rows, so that getUGCData can send their deletion.
        return queryPenMarkers("user_id = ? AND book_id = ? AND isSynced = 0", String.valueOf(userId), String.valueOf(bookId));
    }

    /**
     * All the user's pen marks of the book, deleted ones left out.
     */
    public ArrayList<PentoolVO> getAllPenMarkers(long userId, long bookId) {
        return queryPenMarkers("user_id = ? AND book_id = ? AND IFNULL(mode, '') != ?", String.valueOf(userId), String.valueOf(bookId), Constants.UGC_ITEM_MODE_DELETED);
    }

    /**
     * The parameters run book then user, the reverse of updatePenMarkers. Returns the new penid,
     * or -1.
     */
    public long addPenMarkers(PentoolVO pen, long bookId, long userId, boolean submitted) {
        ContentValues values = penValues(pen, submitted);
        values.put("user_id", userId);
        values.put("book_id", bookId);
        return dbHelper.getWritableDatabase().insert("PenMarker", null, values);
    }

    public int updatePenMarkers(PentoolVO pen, long userId, long bookId, boolean submitted) {
        // The update also matches user and book. A local id belonging to another user's or book's
        // row changes nothing, and 0 is returned.
        return dbHelper.getWritableDatabase().update("PenMarker", penValues(pen, submitted), "penid = ? AND user_id = ? AND book_id = ?",
                new String[]{String.valueOf(pen.getLocalID()), String.valueOf(userId), String.valueOf(bookId)});
    }

    public int deletePenMarkers(PentoolVO pen, long userId) {
        // The delete matches local id and user, not book, and removes the row rather than marking
        // it deleted.
        return dbHelper.getWritableDatabase().delete("PenMarker", "penid = ? AND user_id = ?",
                new String[]{String.valueOf(pen.getLocalID()), String.valueOf(userId)});
    }

    /**
     * The points are stored as "x,y;x,y".
     */
    private ContentValues penValues(PentoolVO pen, boolean submitted) {
        // A ";" goes only between pairs, so points (3,4) and (10,12) become "3,4;10,12". A null or
        // empty point list stores "".
        StringBuilder points = new StringBuilder();
        if (pen.getPointarray() != null) {
            for (Point point : pen.getPointarray()) {
                points.append(points.length() > 0 ? ";" : "").append(point.x).append(',').append(point.y);
            }
        }
        ContentValues values = new ContentValues();
        values.put("ugcID", pen.getUGCID());
        values.put("folioID", pen.getFolioID());
        values.put("pen_data", points.toString());
        values.put("color", pen.getColor());
        values.put("thickness", pen.getThickness());
        values.put("style", pen.getStyle());
        values.put("mode", pen.getMode());
        values.put("datetime", pen.getDateTime());
        values.put("isSynced", pen.getSyncStatus() ? 1 : 0);
        // The submitted flag comes from the caller's argument, not from the VO.
        values.put("issubmitted", submitted ? 1 : 0);
        // a protractor is a pen mark with the protractor's tool data and no pen flag
        values.put("tooldata", pen.getmToolData());
        values.put("ispentool", pen.ismPentool() ? 1 : 0);
        return values;
    }

    private ArrayList<PentoolVO> queryPenMarkers(String selection, String... args) {
        ArrayList<PentoolVO> pens = new ArrayList<PentoolVO>();
        // Rows are ordered by penid, the insertion order. The page, sync and full-book pen queries
        // all use this mapping.
        Cursor cursor = dbHelper.getReadableDatabase().query("PenMarker", null, selection, args, null, null, "penid");
        while (cursor.moveToNext()) {
            PentoolVO pen = new PentoolVO();
            pen.setLocalID(cursor.getLong(cursor.getColumnIndex("penid")));
            pen.setUgcID(cursor.getLong(cursor.getColumnIndex("ugcID")));
            pen.setFolioID(cursor.getString(cursor.getColumnIndex("folioID")));
            String points = cursor.getString(cursor.getColumnIndex("pen_data"));
            // Null or empty pen_data gives no points. Each "x,y" pair is split on "," and parsed
            // as integers, which matches what penValues writes.
            if (points != null && !points.isEmpty()) {
                for (String point : points.split(";")) {
                    String[] xy = point.split(",");
                    pen.addPointsToPointArray(new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1])));
                }
            }
            pen.setColor(cursor.getString(cursor.getColumnIndex("color")));
            pen.setThickness(cursor.getInt(cursor.getColumnIndex("thickness")));
            pen.setStyle(cursor.getInt(cursor.getColumnIndex("style")));
            pen.setMode(cursor.getString(cursor.getColumnIndex("mode")));
            pen.setDateTime(cursor.getString(cursor.getColumnIndex("datetime")));
            pen.setSyncStatus(cursor.getInt(cursor.getColumnIndex("isSynced")) == 1);
            pen.setIsSubmitted(cursor.getInt(cursor.getColumnIndex("issubmitted")) == 1);
            pen.setmToolData(cursor.getString(cursor.getColumnIndex("tooldata")));
            pen.setmPentool(cursor.getInt(cursor.getColumnIndex("ispentool")) == 1);
            pens.add(pen);
        }
        cursor.close();
        return pens;
    }

    // ---- fill-in-the-blank answers (commons.Constants: ActivityUserInput)

    /**
     * The user's answer to an activity link of the book: one row per link, replaced on each save.
     */
    public void saveActivityUserInput(com.rentalio.commons.datamodel.LinkVO link, long userId, long bookId) {
        ContentValues values = new ContentValues();
        values.put("BookId", bookId);
        values.put("UserID", userId);
        // The column names come from commons Constants, so this table's schema is defined there
        // rather than in this class.
        values.put(Constants.LINKID, link.getLinkID());
        values.put(Constants.FOLIOID, link.getFolioID());
        values.put(Constants.USER_INPUT, link.getUserAnswer());
        values.put(Constants.ISSUBMITTED, link.IsSubmitted() ? 1 : 0);
        values.put(Constants.ISSYN, link.getSyncStatus() ? 1 : 0);
        values.put(Constants.DATE_TIME, link.getDateTime());
        String[] args = {String.valueOf(bookId), String.valueOf(userId), String.valueOf(link.getLinkID())};
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Update comes first. Only when no row matched (0 rows changed) is a row inserted, which
        // keeps one row per book, user and link.
        if (db.update(Constants.ACTIVITY_USER_INPUT_TABLE, values, "BookId = ? AND UserID = ? AND linkID = ?", args) == 0) {
            db.insert(Constants.ACTIVITY_USER_INPUT_TABLE, null, values);
        }
    }

    /**
     * Puts the saved answer (and whether it was submitted) back on the activity link.
     */
    public void readActivityUserInput(com.rentalio.commons.datamodel.LinkVO link, long userId, long bookId) {
        Cursor cursor = dbHelper.getReadableDatabase().query(Constants.ACTIVITY_USER_INPUT_TABLE, null, "BookId = ? AND UserID = ? AND linkID = ?",
                new String[]{String.valueOf(bookId), String.valueOf(userId), String.valueOf(link.getLinkID())}, null, null, null);
        // Only the first matching row is read. With no saved row, the link's answer and submitted
        // flag are left as they were.
        if (cursor.moveToFirst()) {
            link.setUserAnswer(cursor.getString(cursor.getColumnIndex(Constants.USER_INPUT)));
            link.setSubmitted(cursor.getInt(cursor.getColumnIndex(Constants.ISSUBMITTED)) == 1);
        }
        cursor.close();
    }

    // ---- text annotations

    public long addTextAnnotation(ScalableEditText annotation, long userId, long bookId) {
        // The owner and book are set only on insert. Returns the new annotationid, or -1.
        ContentValues values = textAnnotationValues(annotation);
        values.put("user_id", userId);
        values.put("book_id", bookId);
        return dbHelper.getWritableDatabase().insert("TextAnnotation", null, values);
    }

    public int updateTextAnnotation(ScalableEditText annotation) {
        // Matched by local id only, and every stored field is rewritten from the box's current
        // state.
        return dbHelper.getWritableDatabase().update("TextAnnotation", textAnnotationValues(annotation), "annotationid = ?",
                new String[]{String.valueOf(annotation.getLocalID())});
    }

    /**
     * The box is stored as {frame, text, textColor, backgroundColor, fontName, pageID, chapterName}.
     */
    private ContentValues textAnnotationValues(ScalableEditText annotation) {
        // All the box's fields are packed into one JSON text column. A JSONException while packing
        // stops the packing, and only the fields put so far are stored.
        JSONObject data = new JSONObject();
        try {
            data.put("frame", annotation.getAnnotationFrame());
            data.put("text", annotation.getmEnteredText());
            data.put("textColor", annotation.getEdittextTextColor());
            data.put("backgroundColor", annotation.getEdittextBackgroundColor());
            data.put("fontName", annotation.getFontName());
            data.put("pageID", annotation.getPageID());
            data.put("chapterName", annotation.getChapterName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ContentValues values = new ContentValues();
        values.put("ugcID", annotation.getUgcID());
        values.put("folioID", annotation.getFolioID());
        values.put("annotation_data", data.toString());
        values.put("mode", annotation.getMode());
        values.put("datetime", annotation.getDateTime());
        // isSynced is stored as 1 or 0, and getAllTextAnnotations reads it back with == 1.
        values.put("isSynced", annotation.isIsSynced() ? 1 : 0);
        return values;
    }

    /**
     * The user's text annotations of the book as boxes made in the given context, deleted ones
     * left out.
     */
    public ArrayList<ScalableEditText> getAllTextAnnotations(Context context, long userId, long bookId) {
        ArrayList<ScalableEditText> annotations = new ArrayList<ScalableEditText>();
        Cursor cursor = dbHelper.getReadableDatabase().query("TextAnnotation", null, "user_id = ? AND book_id = ? AND IFNULL(mode, '') != ?",
                new String[]{String.valueOf(userId), String.valueOf(bookId), Constants.UGC_ITEM_MODE_DELETED}, null, null, "annotationid");
        while (cursor.moveToNext()) {
            // Each row builds a new ScalableEditText view with the given context, and the box gets
            // its local id, ids and mode from the columns before the JSON is read.
            ScalableEditText annotation = new ScalableEditText(context);
            annotation.setLocalID(cursor.getInt(cursor.getColumnIndex("annotationid")));
            annotation.setUgcID(cursor.getLong(cursor.getColumnIndex("ugcID")));
            annotation.setFolioID(cursor.getString(cursor.getColumnIndex("folioID")));
            annotation.setMode(cursor.getString(cursor.getColumnIndex("mode")));
            annotation.setDateTime(cursor.getString(cursor.getColumnIndex("datetime")));
            annotation.setIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")) == 1);
            try {
                // If annotation_data is not valid JSON, only the column fields are set, but the
                // box is still added to the list.
                JSONObject data = new JSONObject(cursor.getString(cursor.getColumnIndex("annotation_data")));
                annotation.setAnnotationFrame(data.optJSONObject("frame"));
                annotation.setmEnteredText(data.optString("text"));
                // A colour is set only when one was chosen: the box parses what it is given.
                if (!data.optString("textColor").isEmpty()) {
                    annotation.setEdittextTextColor(data.optString("textColor"));
                }
                if (!data.optString("backgroundColor").isEmpty()) {
                    annotation.setEdittextBackgroundColor(data.optString("backgroundColor"));
                }
                // optString gives "" and optInt gives 0 when a key is missing, so an older row
                // without pageID comes back with page 0.
                annotation.setFontName(data.optString("fontName"));
                annotation.setPageID(data.optInt("pageID"));
                annotation.setChapterName(data.optString("chapterName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            annotations.add(annotation);
        }
        cursor.close();
        return annotations;
    }

    // ---- last visited page

    /**
     * The folio the user was last on in the book, or null when the book was never read.
     */
    public String getLastVisitedPage(long userId, long bookId) {
        String folioId = null;
        Cursor cursor = dbHelper.getReadableDatabase().query("LastVisitedPage", new String[]{"folioID"}, "user_id = ? AND book_id = ?",
                new String[]{String.valueOf(userId), String.valueOf(bookId)}, null, null, null);
        // Only the first matching row is read. With none, null is returned.
        if (cursor.moveToFirst()) {
            folioId = cursor.getString(0);
        }
        cursor.close();
        return folioId;
    }

    public void setLastVisitedPage(long userId, long bookId, String folioId) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("book_id", bookId);
        values.put("folioID", folioId);
        // CONFLICT_REPLACE replaces an existing row only when the insert breaks a unique or
        // primary-key constraint of the table. Otherwise a new row is added.
        dbHelper.getWritableDatabase().insertWithOnConflict("LastVisitedPage", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---- sync

    /**
     * The user's not yet synced highlights, notes, pen marks and bookmarks of the book as the UGC
     * sync request sends them: {localId, id, type, folioID, status (NEW, UPDATE, DELETE),
     * createdOn, ugcData}.
     */
    public JSONArray getUGCData(long userId, long bookId) {
        // Items are listed with highlights and notes first, then pen marks, then bookmarks, each
        // group in local id order.
        JSONArray list = new JSONArray();
        try {
            for (HighlightVO highlight : getNonSyncedHighlights(userId, bookId)) {
                JSONObject data = new JSONObject();
                data.put("startWordId", highlight.getStartWordId());
                data.put("endWordId", highlight.getEndWordId());
                data.put("text", highlight.getHighlightedText());
                data.put("color", highlight.getColor());
                data.put("noteText", highlight.getNoteData());
                // A highlight with non-empty note text is sent as a note. Null or "" note text is
                // sent as a highlight.
                String type = highlight.getNoteData() != null && !highlight.getNoteData().isEmpty()
                        ? Constants.UGC_TYPE_NOTE : Constants.UGC_TYPE_HIGHLIGHT;
                list.put(ugcItem(highlight.getLocalID(), highlight.getUGCID(), type, highlight.getFolioID(), highlight.getMode(), highlight.getDateTime(), data));
            }
            for (PentoolVO pen : getNonSyncedPenCollections(userId, bookId)) {
                JSONObject data = new JSONObject();
                // A pen mark's whole stroke data goes as one pentoolData value, produced by the
                // VO.
                data.put("pentoolData", pen.getpentoolData());
                list.put(ugcItem(pen.getLocalID(), pen.getUGCID(), Constants.UGC_TYPE_DRAWING, pen.getFolioID(), pen.getMode(), pen.getDateTime(), data));
            }
            for (BookMarkVO bookmark : getNonSyncedBookmarks(userId, bookId)) {
                JSONObject data = new JSONObject();
                data.put("title", bookmark.getBookmarkTitle());
                list.put(ugcItem(bookmark.getLocalID(), bookmark.getUGCID(), Constants.UGC_TYPE_BOOKMARK, bookmark.getFolioID(), bookmark.getMode(), bookmark.getDateTime(), data));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The server took an item of the UGC sync: its row (by type and local id) keeps the server's
     * id and counts as synced.
     */
    public int setUGCSynced(String type, long localId, long ugcId) {
        ContentValues values = new ContentValues();
        values.put("ugcID", ugcId);
        values.put("isSynced", 1);
        String[] id = new String[]{String.valueOf(localId)};
        // The type picks the table. Any type other than drawing or bookmark, so highlights and
        // notes, falls through to the Highlight table.
        if (Constants.UGC_TYPE_DRAWING.equals(type)) {
            return dbHelper.getWritableDatabase().update("PenMarker", values, "penid = ?", id);
        } else if (Constants.UGC_TYPE_BOOKMARK.equals(type)) {
            return dbHelper.getWritableDatabase().update("Bookmark", values, "bookmarkid = ?", id);
        }
        // the receivers of a shared item follow it to the server's id (before the first sync they
        // are kept under the negated local id)
        for (HighlightVO highlight : queryHighlights("highlightid = ?", id)) {
            ContentValues mapping = new ContentValues();
            mapping.put("ugcID", ugcId);
            // The highlight's current ugcID is used when it is above 0. Otherwise receivers are
            // looked up under the negated local id, so a note with local id 12 moves from -12 to
            // the server id.
            dbHelper.getWritableDatabase().update("CollabMapping", mapping, "ugcID = ?", new String[]{String.valueOf(highlight.getUGCID() > 0 ? highlight.getUGCID() : -localId)});
        }
        // Returns the number of Highlight rows changed. The CollabMapping counts above are not
        // included.
        return dbHelper.getWritableDatabase().update("Highlight", values, "highlightid = ?", id);
    }

    private JSONObject ugcItem(long localId, long ugcId, String type, String folioId, String mode, String dateTime, JSONObject data) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("localId", localId);
        item.put("id", ugcId);
        item.put("type", type);
        item.put("folioID", folioId);
        // Mode D maps to DELETE and M to UPDATE. Anything else, including N or null, is sent as
        // NEW.
        item.put("status", Constants.UGC_ITEM_MODE_DELETED.equals(mode) ? Constants.UGC_ITEM_DELETE
                : Constants.UGC_ITEM_MODE_MODIFIED.equals(mode) ? Constants.UGC_ITEM_UPDATE : Constants.UGC_ITEM_NEW);
        item.put("createdOn", dateTime);
        // ugcData goes as a JSON string nested inside the item, not as a JSON object.
        item.put("ugcData", data.toString());
        return item;
    }

    /**
     * The user's shared notes of the book with their receivers:
     * [{"ugcID":"5","receivers":[{"id":7}]}]. Only notes the server knows (ugcID above 0) are listed.
     */
    public JSONArray getAllNoteDataForCollabService(long userId, long bookId) {
        JSONArray notes = new JSONArray();
        try {
            // A note is listed only when it is shared, known to the server, and not deleted. Its
            // receivers are looked up by that server id.
            for (HighlightVO note : queryHighlights("user_id = ? AND hl_book_id = ? AND note_shared = 1 AND ugcID > 0 AND IFNULL(mode, '') != ?",
                    String.valueOf(userId), String.valueOf(bookId), Constants.UGC_ITEM_MODE_DELETED)) {
                JSONArray receivers = new JSONArray();
                // Receivers are listed in CollabMapping insertion (_id) order. A note with no
                // mapping rows gets an empty receivers array.
                Cursor cursor = dbHelper.getReadableDatabase().query("CollabMapping", new String[]{"receiver_id"}, "ugcID = ?",
                        new String[]{String.valueOf(note.getUGCID())}, null, null, "_id");
                while (cursor.moveToNext()) {
                    receivers.put(new JSONObject().put("id", cursor.getLong(0)));
                }
                cursor.close();
                // The ugcID is sent as text, for example "5", while each receiver id stays a
                // number.
                notes.put(new JSONObject().put("ugcID", String.valueOf(note.getUGCID())).put("receivers", receivers));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return notes;
    }

    /**
     * Replaces the receivers of a shared note in one group (class) with the list given; returns the
     * row id of the last receiver written, 0 for an empty list, or -1 when a row could not be written.
     */
    public long updateCollabMappingDataFromServer(long groupId, long ugcId, ArrayList<Long> receiverIds) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The delete and inserts run outside a transaction, and only this group's rows for the
        // note are replaced. Receivers of the same note in other groups are kept.
        db.delete("CollabMapping", "ugcID = ? AND group_id = ?", new String[]{String.valueOf(ugcId), String.valueOf(groupId)});
        long result = 0;
        for (Long receiverId : receiverIds) {
            ContentValues values = new ContentValues();
            values.put("group_id", groupId);
            values.put("ugcID", ugcId);
            values.put("receiver_id", receiverId);
            result = db.insert("CollabMapping", null, values);
            // The first failed insert returns -1 at once. Receivers written before it stay, and
            // the old rows are already deleted.
            if (result < 0) {
                return result;
            }
        }
        return result;
    }

    /**
     * The highlights and notes others shared with the user (a collaboration fetch) are kept with
     * the user's own, under the book each was made in (the fetched book when the item names none),
     * as synced rows marked with their creator and the user's answer (Y accepted, N not yet; the
     * server sends "" until the user answers); a row fetched again is replaced.
     */
    public void saveCollaborationData(long userId, long fetchedBookId, ArrayList<com.rentalio.database.datamodels.FecthCollaborationDataVO> items) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (com.rentalio.database.datamodels.FecthCollaborationDataVO item : items) {
            // A book id of 0 or less means the item names no book, so the fetched book id is used.
            long bookId = item.getBookID() > 0 ? item.getBookID() : fetchedBookId;
            ContentValues values = new ContentValues();
            try {
                // If ugcData is not JSON, values stays empty and only the item's own columns below
                // are written.
                values = ugcHighlightValues(new JSONObject(item.getUgcData()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The server ids are parsed with Long.parseLong. A non-numeric id throws
            // NumberFormatException, which is not caught here and ends the whole loop.
            values.put("ugcID", Long.parseLong(item.getUgcID()));
            values.put("user_id", userId);
            values.put("hl_book_id", bookId);
            values.put("folioID", item.getFolioID());
            // important is 1 for "1" or for "true" in any case. Anything else, null included,
            // stores 0.
            values.put("important", "1".equals(item.getImportant()) || "true".equalsIgnoreCase(item.getImportant()) ? 1 : 0);
            values.put("datetime", item.getCreatedOn());
            values.put("isSynced", 1);
            values.put("created_by", Long.parseLong(item.getCreatedBy()));
            // A null or empty answer is stored as "N"; any other value is stored as sent.
            values.put("action_taken", item.getActionTaken() == null || item.getActionTaken().isEmpty() ? "N" : item.getActionTaken());
            // Only rows that have a creator (created_by > 0) are removed before the insert. The
            // user's own highlight carrying the same ugcID is never deleted here.
            db.delete("Highlight", "user_id = ? AND hl_book_id = ? AND ugcID = ? AND created_by > 0",
                    new String[]{String.valueOf(userId), String.valueOf(bookId), item.getUgcID()});
            db.insert("Highlight", null, values);
        }
    }

    /**
     * The user's own highlights, notes, pen marks and bookmarks of the book fetched from the server
     * (made on another device): an item not held yet is added as synced, a deleted one is removed;
     * an item already held keeps its local state. Returns the pen marks added; the highlights and
     * notes added go into highlights.
     */
    public ArrayList<PentoolVO> saveFetchedUGC(long userId, long bookId, ArrayList<com.rentalio.service.datamodel.UGCFetchResponseObject> items, ArrayList<HighlightVO> highlights) {
        ArrayList<PentoolVO> pens = new ArrayList<PentoolVO>();
        for (com.rentalio.service.datamodel.UGCFetchResponseObject item : items) {
            boolean bookmark = Constants.UGC_TYPE_BOOKMARK.equals(item.getType());
            boolean pen = Constants.UGC_TYPE_DRAWING.equals(item.getType());
            // Only bookmark, drawing, highlight and note items are handled, and any other type is
            // skipped.
            if (!bookmark && !pen && !Constants.UGC_TYPE_HIGHLIGHT.equals(item.getType()) && !Constants.UGC_TYPE_NOTE.equals(item.getType())) {
                continue;
            }
            String[] args = new String[]{String.valueOf(userId), String.valueOf(bookId), item.getUGCID()};
            // Bookmarks and highlights are keyed by hl_book_id and pen marks by book_id, which is
            // why the where clause depends on the type.
            String table = bookmark ? "Bookmark" : pen ? "PenMarker" : "Highlight";
            String where = pen ? "user_id = ? AND book_id = ? AND ugcID = ?" : "user_id = ? AND hl_book_id = ? AND ugcID = ?";
            // A DELETE status removes any held row with that server id, synced or not, and nothing
            // else is done for that item.
            if (Constants.UGC_ITEM_DELETE.equals(item.getStatus())) {
                dbHelper.getWritableDatabase().delete(table, where, args);
                continue;
            }
            Cursor held = dbHelper.getReadableDatabase().query(table, null, where, args, null, null, null);
            // An item already held is skipped, so local edits not yet synced are not overwritten
            // by the server copy.
            boolean known = held.moveToFirst();
            held.close();
            if (known) {
                continue;
            }
            JSONObject data;
            try {
                // An item whose ugcData is not JSON is skipped.
                data = new JSONObject(item.getUGCData());
            } catch (JSONException e) {
                continue;
            }
            if (bookmark) {
                BookMarkVO vo = new BookMarkVO();
                vo.setBookmarkTitle(data.optString("title"));
                vo.setFolioID(item.getFolioID());
                vo.setUGCID(Long.parseLong(item.getUGCID()));
                vo.setDateTime(item.getCreatedOn());
                vo.setSyncStatus(true);
                // The bookmark goes in through addBookmark as synced. Only its title, folio,
                // server id and date come from the fetch.
                addBookmark(vo, userId, bookId);
            } else if (pen) {
                try {
                    // Any failure while building or storing a pen mark skips only that pen mark,
                    // and the loop continues.
                    PentoolVO vo = PentoolVO.fromPentoolData(data.optString("pentoolData"));
                    vo.setUgcID(Long.parseLong(item.getUGCID()));
                    vo.setFolioID(item.getFolioID());
                    vo.setMode(Constants.UGC_ITEM_MODE_NEW);
                    vo.setDateTime(item.getCreatedOn());
                    vo.setSyncStatus(true);
                    // The new row id becomes the pen's local id so the returned pen marks can be
                    // updated by id later. The submitted flag is stored as false.
                    vo.setLocalID(addPenMarkers(vo, bookId, userId, false));
                    pens.add(vo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ContentValues values = ugcHighlightValues(data);
                values.put("ugcID", Long.parseLong(item.getUGCID()));
                values.put("user_id", userId);
                values.put("hl_book_id", bookId);
                values.put("folioID", item.getFolioID());
                values.put("datetime", item.getCreatedOn());
                values.put("isSynced", 1);
                // The inserted row is read back through queryHighlights, so highlights gets it
                // with its new local id and creator filled in. A failed insert returns -1, nothing
                // matches, and nothing is added.
                highlights.addAll(queryHighlights("highlightid = ?", String.valueOf(dbHelper.getWritableDatabase().insert("Highlight", null, values))));
            }
        }
        return pens;
    }

    /**
     * A highlight's or note's columns from the UGC data getUGCData sends: {startWordId, endWordId,
     * text, color, noteText}.
     */
    private static ContentValues ugcHighlightValues(JSONObject data) {
        // A missing key gives 0 or "". A note arriving without noteText is stored with "" note
        // text, so getUGCData would later send it as a highlight.
        ContentValues values = new ContentValues();
        values.put("start_word_id", data.optInt("startWordId"));
        values.put("end_word_id", data.optInt("endWordId"));
        values.put("highlighted_text", data.optString("text"));
        values.put("color", data.optString("color"));
        values.put("note_data", data.optString("noteText"));
        return values;
    }

    /**
     * When the user's data of the book was last synced; DEFAULT_TIME_STAMP when never.
     */
    public String getLastSyncedDateTime(long userId, long bookId) {
        String lastSynced = Constants.DEFAULT_TIME_STAMP;
        Cursor cursor = dbHelper.getReadableDatabase().query("SyncInfo", new String[]{"lastSyncedOn"}, "user_id = ? AND book_id = ?",
                new String[]{String.valueOf(userId), String.valueOf(bookId)}, null, null, null);
        // Only the first matching row is read. With none, DEFAULT_TIME_STAMP is returned.
        if (cursor.moveToFirst()) {
            lastSynced = cursor.getString(0);
        }
        cursor.close();
        return lastSynced;
    }

    public void setLastSyncedDateTime(long userId, long bookId, String dateTime) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("book_id", bookId);
        values.put("lastSyncedOn", dateTime);
        // As with the last visited page, CONFLICT_REPLACE replaces a row only when the insert
        // breaks a unique or primary-key constraint of SyncInfo. Otherwise a row is added.
        dbHelper.getWritableDatabase().insertWithOnConflict("SyncInfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
