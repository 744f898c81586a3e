/*
 * Reads and writes one book's data in the app's SQLite database through the shared
 * DatabaseOpenHelper: the book record in BOOK, its reading order in Spine, its chapters in TOC,
 * its page text in Search, and bookmarks looked up per chapter. insertBookInfo returns the row id
 * that insertSpine, insertTableOfContents and insertEncryptedSearch take as bookId to tie their
 * rows to that book. Reads find a book by its exact stored path. The write methods are
 * synchronized on the single instance.
 */
package com.rentalio.database.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.database.helper.DatabaseOpenHelper;
import com.rentalio.database.datamodels.BookInfo;
import com.rentalio.database.datamodels.BookMarkVO;
import com.rentalio.database.datamodels.TableOfContent;
import com.rentalio.database.dbutility.Constants;
import com.rentalio.database.dbutility.FileUtil;
import com.rentalio.epubreader.Utility.MediaLoader;

import java.util.ArrayList;

/**
 * One instance per process. Each write takes the database from the helper and leaves it open: the
 * app's one database is shared by the reader's parts and threads.
 */
public class BookDatabase implements Constants {

    /**
     * Every method takes its readable or writable database from this helper, obtained once from
     * DatabaseOpenHelper.getInstance.
     */
    private DatabaseOpenHelper dbHelper;
    private static BookDatabase instance;
    private Context context;

    private BookDatabase(Context context) {
        this.context = context;
        dbHelper = DatabaseOpenHelper.getInstance(context);
        try {
            // A SQLiteException from setVersion is only printed, so the instance is still created
            // and returned.
            dbHelper.setVersion(1);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the one instance; the Context of the first call is the one stored and handed to the
     * helper.
     */
    public static BookDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BookDatabase(context);
        }
        return instance;
    }

    /**
     * Writes one BOOK row and returns its row id, the bookId that the Spine, TOC and Search
     * inserts expect.
     */
    public synchronized long insertBookInfo(BookInfo info) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // getBookType() must be non-null; its enum name, such as EPUB, is the text getBookInfo
        // later maps back to a type.
        contentValues.put("book_type", info.getBookType().name());
        // A null title is stored as an empty string rather than NULL.
        contentValues.put("book_title", info.getTitle() == null ? "" : info.getTitle());
        contentValues.put("book_author", info.getAuthor());
        contentValues.put("book_publisher", info.getPublisher());
        contentValues.put("book_isbn", info.getIsbn());
        contentValues.put("book_language", info.getLanguage());
        contentValues.put("book_image", info.getCoverImg());
        contentValues.put("book_path", info.getPath());
        // A book registered under the SDK's book id keeps that id as its row id.
        if (info.getId() > 0) contentValues.put("_id", info.getId());
        // insertOrThrow throws SQLException instead of returning -1. The app's one database is
        // shared by every reader part and thread, so it stays open.
        return database.insertOrThrow("BOOK", null, contentValues);
    }

    /**
     * For each spine idref in spine order, inserts a Spine row holding the href of every manifest
     * item whose id equals it ignoring case, so an unmatched idref adds nothing and one matching
     * two items adds two rows. It compares every pair, e.g. 40 spine entries and 60 items make
     * 2,400 comparisons.
     */
    public synchronized void insertSpine(BookInfo info, long bookId) {
        ArrayList<String> spineList = info.getSpineList();
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        for (int i = 0; i < spineList.size(); i++) {

            for (int j = 0; j < info.getManifestList().size(); j++) {
                String manifestId = info.getManifestList().get(j).id;
                String href = info.getManifestList().get(j).href;
                String idref = spineList.get(i);
                // A null manifest id throws a NullPointerException here and stops the remaining
                // inserts.
                if (manifestId.equalsIgnoreCase(idref)) {
                    ContentValues contentValues = new ContentValues();
                    // The book id goes into a column named toc_book_id, the same name the TOC
                    // table uses.
                    contentValues.put("toc_book_id", bookId);
                    contentValues.put("spine_url", href);
                    database.insertOrThrow("Spine", null, contentValues);
                }
            }
        }

    }

    /**
     * Inserts one TOC row per chapter in list order, all tied to bookId; a null table or chapter
     * list writes nothing.
     */
    public synchronized void insertTableOfContents(TableOfContent toc, long bookId) {
        if (toc == null || toc.getChapterList() == null) {
            return;
        }


        ArrayList<TableOfContent.Chapter> chapterlist = toc.getChapterList();
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        for (int i = 0; i < chapterlist.size(); i++) {
            TableOfContent.Chapter chapter = chapterlist.get(i);
            ContentValues contentValues = new ContentValues();
            contentValues.put("toc_book_id", bookId);
            // toc_seq keeps the chapter's own sequence number, not its position in the list.
            contentValues.put("toc_seq", chapter.getSeq());
            // A null title is stored as an empty string.
            contentValues.put("toc_title", chapter.getTitle() == null ? "" : "" + chapter.getTitle());
            contentValues.put("toc_url", chapter.getUrl());
            contentValues.put("toc_anchor", chapter.getAnchor());
            contentValues.put("toc_overlaypath", chapter.getOverlayPath());
            contentValues.put("toc_idref", chapter.getIdref());
            contentValues.put("toc_header", chapter.header);
            database.insertOrThrow("TOC", null, contentValues);
        }
    }

    /**
     * Stores one Search row for a page of the book, with pageNum and displayNum both fixed at 0,
     * and returns its row id.
     */
    public synchronized long insertEncryptedSearch(long bookId, SearchItemVO items) {

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("bookID", bookId);
        contentValues.put("pageNum", 0);
        contentValues.put("displayNum", 0);
        contentValues.put("tocName", items.getTocTitle());
        contentValues.put("pageName", items.getChapterName());
        // Text containing the $:$ marker is passed through MediaLoader.extractValue and then
        // MediaLoader.decryptString, and the result's bytes in the platform default charset go
        // into pageText; any other text is stored as a string.
        if (items.get_pageTextData().contains("$:$")) {
            String pagetext = MediaLoader.extractValue(items.get_pageTextData());
            byte[] encryptedBytes = MediaLoader.decryptString(pagetext).getBytes();
            contentValues.put("pageText", encryptedBytes);
        } else {
            contentValues.put("pageText", items.get_pageTextData());
        }

        return database.insertOrThrow("Search", null, contentValues);

    }

    /**
     * Copies the first BOOK row whose path matches exactly into a new BookInfo; with no match the
     * new BookInfo comes back with no setter called, never null.
     */
    public BookInfo getBookInfo(String path) {
        String[] columns = new String[]{"_id", "book_type", "book_title", "book_author", "book_publisher", "book_isbn", "book_language", "book_image", "book_path"};
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("BOOK", columns, "book_path=?", new String[]{path}, null, null, null);
        BookInfo bookInfo = new BookInfo();
        if (cursor.moveToFirst()) {
            long bookId = cursor.getLong(cursor.getColumnIndex("_id"));
            String title = cursor.getString(cursor.getColumnIndex("book_title"));
            String author = cursor.getString(cursor.getColumnIndex("book_author"));
            String publisher = cursor.getString(cursor.getColumnIndex("book_publisher"));
            String isbn = cursor.getString(cursor.getColumnIndex("book_isbn"));
            String language = cursor.getString(cursor.getColumnIndex("book_language"));
            byte[] image = cursor.getBlob(cursor.getColumnIndex("book_image"));
            String bookPath = cursor.getString(cursor.getColumnIndex("book_path"));

            bookInfo.setId(bookId);
            bookInfo.setTitle(title);
            bookInfo.setAuthor(author);
            bookInfo.setPublisher(publisher);
            bookInfo.setIsbn(isbn);
            bookInfo.setLanguage(language);
            // The stored cover blob is passed through FileUtil.resizingByteArrayImage with 120 and
            // 160 before it is set.
            bookInfo.setCoverImg(FileUtil.resizingByteArrayImage(image, 120, 160));
            bookInfo.setPath(bookPath);

            String bookType = cursor.getString(cursor.getColumnIndex("book_type"));
            // Only EPUB, TEXT and HTML are mapped back; any other stored name leaves setBookType
            // uncalled.
            if ("EPUB".equals(bookType)) {
                bookInfo.setBookType(BookInfo.BOOK_TYPE.EPUB);
            } else if ("TEXT".equals(bookType)) {
                bookInfo.setBookType(BookInfo.BOOK_TYPE.TEXT);
            } else if ("HTML".equals(bookType)) {
                bookInfo.setBookType(BookInfo.BOOK_TYPE.HTML);
            }

        }
        cursor.close();
        return bookInfo;
    }

    /**
     * True when at least one BOOK row has exactly this path; every call logs the result and row
     * count at error level.
     */
    public boolean isBookInited(String path) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("BOOK", null, "book_path=?", new String[]{path}, null, null, null);
        boolean isInited = cursor.moveToFirst();
        Log.e("InitBook", "isBookInited: " + isInited + ",count:" + cursor.getCount());
        cursor.close();
        return isInited;
    }


    /**
     * Returns a user's bookmarks for one chapter of a book, leaving out rows whose mode is D;
     * pageId is matched against chapter_id.
     */
    public ArrayList<BookMarkVO> getBookMarkOnPage(long userId, String pageId, long bookId) {

        ArrayList<BookMarkVO> finalList = new ArrayList<BookMarkVO>();
        BookMarkVO vBmkVO = null;


        // userId and bookId are written into the SQL text while pageId is a bound argument, e.g.
        // userId 7 and bookId 3 give "user_id = 7 AND chapter_id = ? AND hl_book_id =3 AND mode !=
        // 'D';".
        String selectBkmkQuery = "SELECT * FROM "
                + "Bookmark" + " WHERE "
                + "user_id" + " = " + userId + " AND "
                + "chapter_id" + " = ?" + " AND "
                + "hl_book_id" + " =" + bookId + " AND "
                + "mode" + " != 'D';";
        Cursor cursor = null;
        SQLiteDatabase sqlitedat = null;
        try {
            sqlitedat = dbHelper.getReadableDatabase();
            cursor = sqlitedat.rawQuery(selectBkmkQuery, new String[]{pageId});
            if (cursor.moveToFirst()) {
                do {
                    // A bad row is skipped without affecting the others. Example: a null or
                    // non-numeric ugcID makes parseLong throw.
                    try {
                        // Each row gets a new BookMarkVO that is added only after every field is
                        // read, so a row failing partway is never added.
                        vBmkVO = new BookMarkVO();
                        vBmkVO.setLocalID(cursor.getInt(cursor
                                .getColumnIndex("bookmarkid")));
                        vBmkVO.setBookmarkTitle(cursor.getString((cursor
                                .getColumnIndex("bookmarkname"))));
                        vBmkVO.setUGCID(Long.parseLong(
                                cursor.getString((cursor.getColumnIndex("ugcID")))));
                        vBmkVO.setFolioID(cursor.getString((cursor
                                .getColumnIndex("folioID"))));
                        vBmkVO.setBookmarkPageID(cursor.getInt((cursor
                                .getColumnIndex("pageID"))));
                        vBmkVO.setChapterID(cursor.getInt((cursor
                                .getColumnIndex("chapter_id"))));
                        vBmkVO.setChaptername(cursor.getString((cursor
                                .getColumnIndex("chapter_name"))));
                        vBmkVO.setMode(cursor.getString((cursor
                                .getColumnIndex("mode"))));
                        vBmkVO.setDateTime(cursor.getString((cursor
                                .getColumnIndex("bookmarkdate"))));
                        finalList.add(vBmkVO);
                    } catch (Exception e) {
                        // skip rows that cannot be read
                    }
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            // return whatever was collected so far
        } finally {
            // The cursor is closed whenever one was opened, also after an exception inside the
            // loop.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return finalList;
    }
}
