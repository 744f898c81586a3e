/*
 * Answers the reader's DatabaseManager2 calls by passing book, spine, table-of-contents,
 * search-text and bookmark work to a BookDatabase, and fixed-layout page, link and word lookups to
 * a PdfDatabase. Both fields start null and are set only by their init methods, so
 * initBookPlayerDB must run before any book call and initKitabooFixedLayoutPackageDb before any
 * PDF call. Collaboration note data comes from the epub reader's own DatabaseManager.
 */
package com.rentalio.database.dbmanager;

import android.content.Context;
import android.database.Cursor;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.database.interfaces.DatabaseManager2;
import com.rentalio.database.datamodels.BookInfo;
import com.rentalio.database.datamodels.BookMarkVO;
import com.rentalio.database.datamodels.HighlightVO;
import com.rentalio.database.datamodels.TableOfContent;
import com.rentalio.epubreader.database.DatabaseManager;

import org.json.JSONArray;

import java.util.ArrayList;

public class SdkDatabaseManager extends BookshelfDatabase implements DatabaseManager2 {

    private static SdkDatabaseManager instance;
    private BookDatabase bookDatabase;
    private PdfDatabase pdfDatabase;
    /**
     * Created empty along with the first instance and returned unchanged by
     * getSearchHightlightRectsForCurrentPage; this class never adds to it.
     */
    private static ArrayList<WordRectVO> searchHighlightRects;
    Context context;

    public static SdkDatabaseManager getInstance(Context context) {

        if (instance == null) {
            // The Context of this first call is the one kept for the instance and its
            // BookshelfDatabase parent.
            instance = new SdkDatabaseManager(context);
            searchHighlightRects = new ArrayList<WordRectVO>();
        }
        return instance;

    }

    private SdkDatabaseManager(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void initBookPlayerDB(Context context) {
        // Repeated calls store the same process-wide BookDatabase, since its getInstance keeps the
        // first one built.
        bookDatabase = BookDatabase.getInstance(context);
    }

    @Override
    public void initKitabooFixedLayoutPackageDb(Context context, String dbPath) {
        pdfDatabase = PdfDatabase.getInstance(context, dbPath);
    }

    @Override
    public long insertBookInfo(BookInfo bookInfo) {
        // Locking bookDatabase takes the same monitor as BookDatabase's synchronized methods, so
        // even getBookInfo and isBookInited, which are not synchronized there, cannot run during
        // one of its writes.
        synchronized (bookDatabase) {
            return bookDatabase.insertBookInfo(bookInfo);
        }
    }

    public void insertSpine(BookInfo bookInfo, long bookId) {
        synchronized (bookDatabase) {
            bookDatabase.insertSpine(bookInfo, bookId);
        }
    }

    public void insertTableOfContents(TableOfContent toc, long bookId) {
        synchronized (bookDatabase) {
            bookDatabase.insertTableOfContents(toc, bookId);
        }
    }


    @Override
    public ArrayList<HighlightVO> getHighlight(long bookId, long userId) {
        return null;
    }


    public ArrayList<BookMarkVO> getBookMarkOnPage(long userId, String pageId,
                                                   long bookId) {
        synchronized (bookDatabase) {
            return bookDatabase.getBookMarkOnPage(userId, pageId, bookId);
        }
    }

    @Override
    public BookInfo getBookInfo(String path) {
        synchronized (bookDatabase) {
            return bookDatabase.getBookInfo(path);
        }
    }

    @Override
    public boolean isBookInited(String path) {

        synchronized (bookDatabase) {
            return bookDatabase.isBookInited(path);
        }
    }

    /**
     * Inserts a search entry for the given book.
     *
     * @return row id of the inserted entry
     */
    public long insertEncryptedSearch(long bookId, SearchItemVO items) {
        synchronized (bookDatabase) {
            return bookDatabase.insertEncryptedSearch(bookId, items);
        }
    }

    /**
     * Like the other PDF lookups, this goes straight to pdfDatabase without taking any lock.
     */
    public ArrayList<PDFPage> getPagesFromBookPDF() {
        return pdfDatabase.getPages();
    }

    public ArrayList<LinkVO> getLinksForPage(String pageNumber) {
        return pdfDatabase.getLinks(pageNumber);
    }

    public ArrayList<SearchItemVO> getSearchList(String pageNumber) {
        return pdfDatabase.getSearchItems(pageNumber);
    }

    public ArrayList<WordRectVO> getPdfExtractForSearchHighlightRecord(
            String search, int displayNo) {
        return pdfDatabase.getWordRects(search, displayNo);
    }

    public ArrayList<WordRectVO> getSearchHightlightRectsForCurrentPage() {

        return searchHighlightRects;
    }

    @Override
    public boolean deleteHighlight(HighlightVO hightlightVo) {
        return false;
    }

    @Override
    public ArrayList<HighlightVO> getHighlightByID(int pageID, int chapID,
                                                   long bookID, long userID, int folioID) {
        return null;
    }

    @Override
    public int getHighlightCount(long bookId, long userId) {
        return 0;
    }

    @Override
    public long insertHighlight(Object object, long bookId, long userId) {

        return 0;
    }

    @Override
    public ArrayList<HighlightVO> prepareHighlight(Cursor cursor) {

        return null;
    }

    @Override
    public JSONArray getAllNoteDataForCollabService(Context context, long userId, long bookId) {
        // Note data for the collaboration service is read through DatabaseManager.getInstance with
        // the Context given here, not from BookDatabase.
        return DatabaseManager.getInstance(context).getAllNoteDataForCollabService(userId, bookId);
    }
}
