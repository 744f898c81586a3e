/*
 * Reads a book package's SQLite file through one shared, read-only instance per file path.
 * getInstance opens the file, getPages and getSearchItems copy rows of its Page and Search tables
 * into new lists, and getLinks and getWordRects pass the same context and path on to BookDatabase.
 */
package com.rentalio.database.dbmanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentalio.bookreader.database.BookDatabase;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.WordRectVO;

import java.util.ArrayList;

/**
 * The pages and search text of a PDF book's package database (assets/xml-bin/xml.sqlite, see
 * docs/book-format.md). Links and word rectangles come from the bookreader's reader of the same
 * file.
 */
public class PdfDatabase {

    /**
     * Shared by all callers and replaced whenever getInstance is asked for a different path.
     */
    private static PdfDatabase instance;
    private SQLiteDatabase db;
    private String dbPath;
    private Context context;

    private PdfDatabase(Context context, String dbPath) {
        this.context = context;
        this.dbPath = dbPath;
        // Opened read-only, so the methods below can only query. The connection stays open until
        // getInstance switches to another path.
        db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * The reader of that file; a new one when the path changes.
     */
    public static synchronized PdfDatabase getInstance(Context context, String dbPath) {
        if (instance == null || !instance.dbPath.equals(dbPath)) {
            if (instance != null) {
                // The old database is closed before it is replaced, so a caller still holding the
                // previous instance is left with a closed connection.
                instance.db.close();
            }
            instance = new PdfDatabase(context, dbPath);
        }
        return instance;
    }

    /**
     * All pages in page id order.
     */
    public ArrayList<PDFPage> getPages() {
        ArrayList<PDFPage> pages = new ArrayList<PDFPage>();
        // Passing null for the columns selects every column, and rows come back sorted by pageID.
        Cursor cursor = db.query("Page", null, null, null, null, null, "pageID");
        while (cursor.moveToNext()) {
            PDFPage page = new PDFPage();
            page.setPageID(cursor.getInt(cursor.getColumnIndex("pageID")));
            page.setFolioID(cursor.getString(cursor.getColumnIndex("folioID")));
            page.setChapterID(cursor.getInt(cursor.getColumnIndex("chapterID")));
            page.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
            pages.add(page);
        }
        // Closing the cursor releases its row window. A table with no rows simply gives an empty
        // list.
        cursor.close();
        return pages;
    }

    public ArrayList<LinkVO> getLinks(String folioId) {
        return BookDatabase.getInstance(context, dbPath).getLinks(folioId);
    }

    /**
     * The search text of the page.
     */
    public ArrayList<SearchItemVO> getSearchItems(String pageId) {
        ArrayList<SearchItemVO> items = new ArrayList<SearchItemVO>();
        // The page id is bound as a ? argument rather than joined into the SQL. When no row
        // matches, the result is an empty list.
        Cursor cursor = db.query("Search", null, "pageID = ?", new String[]{pageId}, null, null, null);
        while (cursor.moveToNext()) {
            SearchItemVO item = new SearchItemVO();
            // pageID becomes the page number and folioID becomes the display number.
            item.set_pageNumber(cursor.getString(cursor.getColumnIndex("pageID")));
            item.set_displayNumber(cursor.getString(cursor.getColumnIndex("folioID")));
            item.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
            item.set_pageTextData(cursor.getString(cursor.getColumnIndex("pageText")));
            items.add(item);
        }
        cursor.close();
        return items;
    }

    public ArrayList<WordRectVO> getWordRects(String search, int pageId) {
        // Delegates with the same path, so the rectangles come from the same file as the pages.
        return BookDatabase.getInstance(context, dbPath).getSearchWordRects(search, pageId);
    }
}
