/*
 * Creates and holds the app's local SQLite database, rentalio.db, at schema version 1. Android's
 * open helper calls onCreate the first time the file is opened for reading or writing. onCreate
 * then runs every statement in CREATE_TABLES in order, so the reader's book tables, the per-user
 * annotation tables and the bookshelf tables all appear together. getInstance hands out one shared
 * helper built on the application context, and setVersion writes a version number straight into
 * the open database.
 */
package com.rentalio.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app database: the books the reader has registered (BOOK, Spine, TOC, Search, Overlay,
 * Glossary, Resources, CFI), each user's highlights, notes, bookmarks, pen marks and text
 * annotations with their sync state, and the bookshelf tables named in commons.Constants (Users,
 * Books, Categories, UsersAndBooksMapping, CategoriesAndBooksMapping, Link, ActivityUserInput).
 * Also known to the reader as epubreader.database.DatabaseHelper.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper as the file name, so the file lives in the app's default database
     * directory. Changing it makes a new, empty database instead of opening the existing one.
     */
    public static final String DATABASE_NAME = "rentalio.db";
    /**
     * The open helper compares this with the version stored in the file. A lower stored version
     * leads to onUpgrade, which changes nothing here. A higher one leads to the framework's
     * default onDowngrade, which throws.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Created lazily by getInstance. The public constructor can still build separate helpers for
     * the same file.
     */
    private static DatabaseOpenHelper instance;

    /**
     * These statements run in this order and only from onCreate, so a database file that already
     * exists is not changed by edits to this array. Several tables rely on column defaults:
     * isSynced starts at 0 for bookmarks, highlights, pen marks and text annotations but at 1 in
     * UsersAndBooksMapping, lastVisitedPageID starts at 1, and Highlight's action_taken starts as
     * 'Y'. SyncInfo, LastVisitedPage, UsersAndBooksMapping and CategoriesAndBooksMapping use
     * composite primary keys, so a plain insert of a second row with the same key fails.
     */
    private static final String[] CREATE_TABLES = {
            // reader: registered books
            "CREATE TABLE BOOK (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_type TEXT, book_title TEXT, book_author TEXT, book_publisher TEXT, book_isbn TEXT, book_language TEXT, book_image BLOB, book_path TEXT)",
            "CREATE TABLE Spine (_id INTEGER PRIMARY KEY AUTOINCREMENT, toc_book_id INTEGER, spine_url TEXT)",
            "CREATE TABLE TOC (_id INTEGER PRIMARY KEY AUTOINCREMENT, toc_book_id INTEGER, toc_seq INTEGER, toc_title TEXT, toc_url TEXT, toc_anchor TEXT, toc_overlaypath TEXT, toc_idref TEXT, toc_header TEXT)",
            "CREATE TABLE Search (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookID INTEGER, pageNum INTEGER, displayNum INTEGER, tocName TEXT, pageName TEXT, pageText)",
            "CREATE TABLE Overlay (_id INTEGER PRIMARY KEY AUTOINCREMENT, overlay_book_id INTEGER, overlay_chapter_idref TEXT, overlay_parid TEXT, overlay_text TEXT, overlay_audio TEXT, overlay_clipstart TEXT, overlay_clipend TEXT)",
            "CREATE TABLE Glossary (_id INTEGER PRIMARY KEY AUTOINCREMENT, bm_book_id INTEGER, glossary_id TEXT, definition TEXT, audio TEXT, video TEXT, translation TEXT)",
            "CREATE TABLE Resources (_id INTEGER PRIMARY KEY AUTOINCREMENT, bm_book_id INTEGER, resources_type TEXT, resources_caption TEXT, resources_href TEXT)",
            "CREATE TABLE CFI (_id INTEGER PRIMARY KEY AUTOINCREMENT, cfi_book_id INTEGER, user_id INTEGER, cfi_idref TEXT, cfi_href TEXT, cfi_node TEXT, cfi_value TEXT, cfi_sequence INTEGER)",
            // reader: each user's UGC; mode is N, M or D (commons.Constants.UGC_ITEM_MODE_*)
            "CREATE TABLE Bookmark (bookmarkid INTEGER PRIMARY KEY AUTOINCREMENT, bookmarkname TEXT, ugcID TEXT, folioID TEXT, pageID INTEGER, chapter_id TEXT, chapter_name TEXT, mode TEXT, bookmarkdate TEXT, user_id INTEGER, hl_book_id INTEGER, isSynced INTEGER DEFAULT 0)",
            "CREATE TABLE Highlight (highlightid INTEGER PRIMARY KEY AUTOINCREMENT, ugcID INTEGER DEFAULT 0, user_id INTEGER, hl_book_id INTEGER, folioID TEXT, pageID INTEGER, chapter_id INTEGER, chapter_name TEXT, start_word_id INTEGER, end_word_id INTEGER, highlighted_text TEXT, note_data TEXT, color TEXT, important INTEGER DEFAULT 0, note_shared INTEGER DEFAULT 0, mode TEXT, datetime TEXT, isSynced INTEGER DEFAULT 0, created_by INTEGER DEFAULT 0, action_taken TEXT DEFAULT 'Y', note_x REAL DEFAULT 0, note_y REAL DEFAULT 0)",
            "CREATE TABLE PenMarker (penid INTEGER PRIMARY KEY AUTOINCREMENT, ugcID INTEGER DEFAULT 0, user_id INTEGER, book_id INTEGER, folioID TEXT, pen_data TEXT, color TEXT, thickness INTEGER, style INTEGER, mode TEXT, datetime TEXT, isSynced INTEGER DEFAULT 0, issubmitted INTEGER DEFAULT 0, tooldata TEXT, ispentool INTEGER DEFAULT 1)",
            "CREATE TABLE TextAnnotation (annotationid INTEGER PRIMARY KEY AUTOINCREMENT, ugcID INTEGER DEFAULT 0, user_id INTEGER, book_id INTEGER, folioID TEXT, annotation_data TEXT, mode TEXT, datetime TEXT, isSynced INTEGER DEFAULT 0)",
            "CREATE TABLE CollabMapping (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER, ugcID INTEGER, receiver_id INTEGER)",
            "CREATE TABLE SyncInfo (user_id INTEGER, book_id INTEGER, lastSyncedOn TEXT, PRIMARY KEY (user_id, book_id))",
            "CREATE TABLE LastVisitedPage (user_id INTEGER, book_id INTEGER, folioID TEXT, PRIMARY KEY (user_id, book_id))",
            // bookshelf (names from commons.Constants)
            "CREATE TABLE Users (UserID INTEGER PRIMARY KEY, ClientID TEXT, UserName TEXT, FirstName TEXT, LastName TEXT, EMail TEXT, LogoURL TEXT, ProfilePic TEXT, ColorCode TEXT, Token TEXT, SettingsData TEXT, Type TEXT, IsLogin INTEGER DEFAULT 0, Password TEXT, IsBookShelfSeen INTEGER DEFAULT 0, IsBookPlayerSeen INTEGER DEFAULT 0, IsBookReadAloudSeen INTEGER DEFAULT 0)",
            "CREATE TABLE Books (BookId INTEGER PRIMARY KEY, EbookID INTEGER, Title TEXT, Author TEXT, ISBN TEXT, Description TEXT, bookThumbnail TEXT, DownloadURI TEXT, PreviewUrl TEXT, BookType TEXT, BookAssetType TEXT, PreviousVersion TEXT, UpdatedVersion TEXT, filepath TEXT, BookMode TEXT, BookSource TEXT, isEncrypt INTEGER DEFAULT 0, encryptionMode TEXT, Language TEXT, PublisherName TEXT, BookTimestamp TEXT, bookCollectionId INTEGER DEFAULT 0, bookCollectionTitle TEXT, bookCollectionThumbnail TEXT, bookCollectionType TEXT, ParentCategoryName TEXT)",
            "CREATE TABLE Categories (_id INTEGER PRIMARY KEY AUTOINCREMENT, CategoryID INTEGER, CategoryName TEXT, ParentCategoryName TEXT, UserID INTEGER, Type TEXT, NoOfBooks INTEGER DEFAULT 0)",
            "CREATE TABLE UsersAndBooksMapping (UserID INTEGER, BookId INTEGER, isDownloaded INTEGER DEFAULT 0, isFavourite INTEGER DEFAULT 0, isRecentlyViewed INTEGER DEFAULT 0, RecentlyViewTimeStamp TEXT, isSynced INTEGER DEFAULT 1, isFromElasticSearch INTEGER DEFAULT 0, lastVisitedPageID INTEGER DEFAULT 1, HashValue TEXT, CollectionCount INTEGER DEFAULT 0, ClassJson TEXT, PRIMARY KEY (UserID, BookId))",
            "CREATE TABLE CategoriesAndBooksMapping (CategoryID INTEGER, BookId INTEGER, UserID INTEGER, CategoryName TEXT, SubCategoryName TEXT, PRIMARY KEY (CategoryID, BookId, UserID))",
            "CREATE TABLE Link (_id INTEGER PRIMARY KEY AUTOINCREMENT, linkID INTEGER, ugcid INTEGER, folioNumber TEXT, type TEXT, tooltip TEXT, properties TEXT, box TEXT, url TEXT, alpha TEXT, layer TEXT, iconURL TEXT, groupName TEXT, BookId INTEGER, UserID INTEGER, mode TEXT)",
            "CREATE TABLE ActivityUserInput (_id INTEGER PRIMARY KEY AUTOINCREMENT, BookId INTEGER, UserID INTEGER, linkID INTEGER, folioID TEXT, userinput TEXT, issubmit INTEGER DEFAULT 0, issubmitted INTEGER DEFAULT 0, doneClicked INTEGER DEFAULT 0, issync INTEGER DEFAULT 0, dateTime TEXT)"
    };

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseOpenHelper getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the shared helper from holding on to a short-lived
            // context such as an activity. The synchronized method keeps two threads making the
            // first call at once from building two helpers.
            instance = new DatabaseOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void setVersion(int version) {
        // getWritableDatabase opens the file, creating it on first use, before the number is
        // written. The helper compares this stored number with DATABASE_VERSION the next time the
        // file is opened.
        getWritableDatabase().setVersion(version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The open helper wraps onCreate in a transaction, so a statement that fails leaves no
        // half-built schema behind.
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    /**
     * Left empty, so moving from the stored version to DATABASE_VERSION leaves all tables and data
     * as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
