/*
 * Stores and reads the bookshelf's users, categories, books and per-user book state in SQLite
 * through the shared DatabaseOpenHelper. Each list of books goes through queryBooks, which appends
 * a filter and an order to BOOK_QUERY and binds the user id first. It turns each row into a
 * UserBookVO with readBook, which also parses the class list from JSON. The grouping methods then
 * pack such lists into UserCategoryVO groups or rows for the shelf tabs without touching the
 * database. saveBook replaces whole Books rows, while the mapping methods change
 * UsersAndBooksMapping, whose per-user flags a later insertUserBookMapping leaves in place.
 */
package com.rentalio.database.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.database.datamodels.UserClassVO;
import com.rentalio.database.helper.DatabaseOpenHelper;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.service.datamodel.UserBookVO;

import org.json.JSONArray;
import org.json.JSONException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The bookshelf's data: signed-in users, their categories, the books mapped to each user with
 * their download, favourite and recently viewed state, and collections. Books are read back as
 * service UserBookVOs; a book in two categories comes back once per category, in BookId order.
 */
public class BookshelfDatabase {

    /**
     * b.* and m.* both bring a BookId column; the join makes them equal, so readBook can use
     * whichever one getColumnIndex finds. The LEFT JOIN keeps books with no category mapping, with
     * their category columns null, and a book mapped to two categories yields two rows. Callers
     * append " AND ..." filters and an ORDER BY after the UserID placeholder, which queryBooks
     * binds first.
     */
    private static final String BOOK_QUERY = "SELECT b.*, m.*, c.CategoryID, c.CategoryName, c.SubCategoryName"
            + " FROM Books b JOIN UsersAndBooksMapping m ON b.BookId = m.BookId"
            + " LEFT JOIN CategoriesAndBooksMapping c ON c.BookId = m.BookId AND c.UserID = m.UserID"
            + " WHERE m.UserID = ?";

    /**
     * Fetched once; each method asks it for a readable or writable database at the time of the
     * call.
     */
    private DatabaseOpenHelper dbHelper;

    protected BookshelfDatabase(Context context) {
        dbHelper = DatabaseOpenHelper.getInstance(context);
    }

    // ---- users

    public void logoutAllUsers() {
        // With no where clause every Users row is updated, so no one counts as signed in until
        // insertUser sets IsLogin again.
        ContentValues values = new ContentValues();
        values.put("IsLogin", 0);
        dbHelper.getWritableDatabase().update("Users", values, null, null);
    }

    /**
     * Stores the user as the one signed in, replacing an earlier row of the same id. The password
     * is not kept: nothing reads it back.
     */
    public long insertUser(UserVO user) {
        // Builds the full row, since CONFLICT_REPLACE puts a new row in place of the old one and
        // any column left out would not keep its earlier value.
        ContentValues values = new ContentValues();
        values.put("UserID", user.getUserID());
        values.put("ClientID", user.getClientID());
        values.put("UserName", user.getUserName());
        values.put("FirstName", user.getFirstName());
        values.put("LastName", user.getLastName());
        values.put("EMail", user.getEmail());
        values.put("LogoURL", user.getLogoUrl());
        values.put("ProfilePic", user.getProfilePic());
        values.put("ColorCode", user.getColor());
        values.put("Token", user.getToken());
        values.put("Type", user.getClientUserType());
        values.put("Password", "");
        // Other users' IsLogin is not touched here; logoutAllUsers or logoutUserByID clears it.
        values.put("IsLogin", 1);
        return dbHelper.getWritableDatabase().insertWithOnConflict("Users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The stored user of that user name; a UserVO with no fields set when there is none.
     */
    public IUser isAnyUserExist(String userName) {
        UserVO user = new UserVO();
        Cursor cursor = dbHelper.getReadableDatabase().query("Users", null, "UserName = ?", new String[]{userName}, null, null, null);
        // Only the first matching row is read; with no match, the UserVO built above is returned
        // unchanged.
        if (cursor.moveToFirst()) {
            user = readUser(cursor);
        }
        cursor.close();
        return user;
    }

    /**
     * True when some user is signed in.
     */
    public boolean isCheckLogin() {
        Cursor cursor = dbHelper.getReadableDatabase().query("Users", null, "IsLogin = 1", null, null, null, null);
        // moveToFirst is true when at least one row has IsLogin = 1; the cursor is closed before
        // returning.
        boolean loggedIn = cursor.moveToFirst();
        cursor.close();
        return loggedIn;
    }

    public void logoutUserByID(long userId) {
        ContentValues values = new ContentValues();
        values.put("IsLogin", 0);
        // Only that user's row changes; an unknown id updates nothing and raises no error.
        dbHelper.getWritableDatabase().update("Users", values, "UserID = ?", new String[]{String.valueOf(userId)});
    }

    public void updateUserToken(UserVO user) {
        ContentValues values = new ContentValues();
        values.put("Token", user.getToken());
        dbHelper.getWritableDatabase().update("Users", values, "UserID = ?", new String[]{String.valueOf(user.getUserID())});
    }

    /**
     * Reads the row at the cursor's current position; callers move the cursor before calling it.
     */
    private UserVO readUser(Cursor cursor) {
        UserVO user = new UserVO();
        user.setUserID(cursor.getLong(cursor.getColumnIndex("UserID")));
        user.setClientID(cursor.getString(cursor.getColumnIndex("ClientID")));
        user.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
        user.setFirstName(cursor.getString(cursor.getColumnIndex("FirstName")));
        user.setLastName(cursor.getString(cursor.getColumnIndex("LastName")));
        user.setEmail(cursor.getString(cursor.getColumnIndex("EMail")));
        user.setLogoUrl(cursor.getString(cursor.getColumnIndex("LogoURL")));
        user.setProfilePic(cursor.getString(cursor.getColumnIndex("ProfilePic")));
        user.setColor(cursor.getString(cursor.getColumnIndex("ColorCode")));
        user.setToken(cursor.getString(cursor.getColumnIndex("Token")));
        user.setClientUserType(cursor.getString(cursor.getColumnIndex("Type")));
        // insertUser stores an empty password, so users read back here carry an empty password.
        user.setPassword(cursor.getString(cursor.getColumnIndex("Password")));
        return user;
    }

    // ---- categories

    /**
     * Replaces the user's categories of that client user type with the given list.
     */
    public void insertCategories(ArrayList<UserCategoryVO> categories, long userId, String clientUserType) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deleting first makes this a replace: an empty list leaves the user with no categories of
        // that type, and categories no longer sent do not linger.
        db.delete("Categories", "UserID = ? AND Type = ?", new String[]{String.valueOf(userId), typeOf(clientUserType)});
        for (UserCategoryVO category : categories) {
            ContentValues values = new ContentValues();
            values.put("CategoryID", category.getCategoryId());
            values.put("CategoryName", category.getCatagoryName());
            values.put("UserID", userId);
            // Stored through typeOf, like the queries, so a null client user type is written and
            // looked up as the same value.
            values.put("Type", typeOf(clientUserType));
            values.put("NoOfBooks", category.getNoOfBooks());
            db.insert("Categories", null, values);
        }
    }

    /**
     * The user's categories in the order they were stored. The list may be changed by the caller.
     */
    public ArrayList<IUserCategory> getCategoriesForUser(long userId, String clientUserType) {
        ArrayList<IUserCategory> categories = new ArrayList<IUserCategory>();
        Cursor cursor = dbHelper.getReadableDatabase().query("Categories", null, "UserID = ? AND Type = ?",
                new String[]{String.valueOf(userId), typeOf(clientUserType)}, null, null, "_id");
        while (cursor.moveToNext()) {
            UserCategoryVO category = new UserCategoryVO();
            category.setCategoryId(cursor.getLong(cursor.getColumnIndex("CategoryID")));
            category.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));
            category.setNumberOfBooks(cursor.getLong(cursor.getColumnIndex("NoOfBooks")));
            categories.add(category);
        }
        cursor.close();
        return categories;
    }

    /**
     * The sub-category names of the user's books in that category, one entry each.
     */
    public ArrayList<IUserCategory> getSubCategoriesForUser(long userId, String categoryName, String clientUserType) {
        ArrayList<IUserCategory> subCategories = new ArrayList<IUserCategory>();
        // DISTINCT with ORDER BY gives each sub-category name once, sorted by name; books with no
        // sub-category are left out. Only the name is set on each entry, and its id and count keep
        // their defaults.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT DISTINCT SubCategoryName FROM CategoriesAndBooksMapping"
                        + " WHERE UserID = ? AND CategoryName = ? AND SubCategoryName IS NOT NULL ORDER BY SubCategoryName",
                new String[]{String.valueOf(userId), categoryName});
        while (cursor.moveToNext()) {
            UserCategoryVO category = new UserCategoryVO();
            category.setCategoryName(cursor.getString(0));
            subCategories.add(category);
        }
        cursor.close();
        return subCategories;
    }

    private String typeOf(String clientUserType) {
        // Maps null to "", so writes and queries use the same value and the selection arguments
        // never contain a null.
        return clientUserType == null ? "" : clientUserType;
    }

    // ---- books of the user

    /**
     * All books of the user except those only found through search.
     */
    public ArrayList<IBook> updatetedGetAllBooksByUserID(long userId) {
        // isFromElasticSearch comes from the book's own flag as insertUserBookMapping stored it.
        return queryBooks(" AND m.isFromElasticSearch = 0", userId);
    }

    public ArrayList<IBook> getAllBooksByCategoryNameANDUserID(long userId, String categoryName, String clientUserType) {
        // Matches on the LEFT JOINed category name, so books with no category mapping never match
        // here.
        return queryBooks(" AND c.CategoryName = ?", userId, categoryName);
    }

    public ArrayList<IBook> getAllFavouriteBookList(long userId) {
        return queryBooks(" AND m.isFavourite = 1", userId);
    }

    public ArrayList<IBook> getAllDownloadedBooksByUserID(long userId) {
        return queryBooks(" AND m.isDownloaded = 1", userId);
    }

    /**
     * Most recently viewed first.
     */
    public ArrayList<IBook> getAllRecentlyViewedBooksByUserID(long userId) {
        // The timestamps insertRecentlyViewedBooks writes are yyyy-MM-dd HH:mm:ss, whose text
        // order is time order, so DESC puts the newest first.
        return queryBooks(" AND m.isRecentlyViewed = 1", " ORDER BY m.RecentlyViewTimeStamp DESC", userId);
    }

    public ArrayList<IBook> getAllUnSyncedRecentlyViewedBooksByUserID(long userId) {
        // isSynced 0 marks views stored with isSynced false by insertUserBookMapping or
        // updateRecentlyViewSyncStatusIntoUserMapping.
        return queryBooks(" AND m.isRecentlyViewed = 1 AND m.isSynced = 0", userId);
    }

    /**
     * The user's book of that ebook id; a book with no fields set (id 0) when there is none, as
     * the search checks.
     */
    public IBook getBooksByUserAndeBookID(long userId, long ebookId) {
        ArrayList<IBook> books = queryBooks(" AND b.EbookID = ?", userId, String.valueOf(ebookId));
        // When the book has several category rows, the first one in BookId order is returned.
        return books.isEmpty() ? new UserBookVO() : books.get(0);
    }

    /**
     * The user's book of that id, or null.
     */
    public IBook getAllBooksByUserIDAndBookId(long userId, long bookId) {
        // Unlike getBooksByUserAndeBookID, an empty result gives null here, so callers must check
        // for null.
        ArrayList<IBook> books = queryBooks(" AND m.BookId = ?", userId, String.valueOf(bookId));
        return books.isEmpty() ? null : books.get(0);
    }

    public ArrayList<IBook> getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(long userId, String categoryName, String collectionTitle) {
        // Bound in placeholder order: user id, category name, collection title.
        return queryBooks(" AND c.CategoryName = ? AND b.bookCollectionTitle = ? AND m.isRecentlyViewed = 0 AND m.isFromElasticSearch = 0",
                userId, categoryName, collectionTitle);
    }

    public ArrayList<IBook> getAllBooksByUserIDHavingPerticulerParentName(long userId, String categoryName, String parentName) {
        return queryBooks(" AND c.CategoryName = ? AND b.ParentCategoryName = ?", userId, categoryName, parentName);
    }

    private ArrayList<IBook> queryBooks(String where, long userId, String... args) {
        // Ordering by BookId keeps a book's several category rows next to each other in the
        // result.
        return queryBooks(where, " ORDER BY m.BookId", userId, args);
    }

    private ArrayList<IBook> queryBooks(String where, String orderBy, long userId, String... args) {
        // userId fills the m.UserID = ? of BOOK_QUERY, then args fill the where clause's
        // placeholders from left to right. For getAllBooksByUserIDHavingPerticulerParentName(7,
        // "Math", "Grade 1") the array is ["7", "Math", "Grade 1"].
        String[] selectionArgs = new String[args.length + 1];
        selectionArgs[0] = String.valueOf(userId);
        System.arraycopy(args, 0, selectionArgs, 1, args.length);
        ArrayList<IBook> books = new ArrayList<IBook>();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(BOOK_QUERY + where + orderBy, selectionArgs);
        while (cursor.moveToNext()) {
            // Each row becomes its own UserBookVO, so a book with two category rows becomes two
            // objects.
            books.add(readBook(cursor));
        }
        cursor.close();
        return books;
    }

    private UserBookVO readBook(Cursor cursor) {
        UserBookVO book = new UserBookVO();
        book.setBookID(cursor.getLong(cursor.getColumnIndex("BookId")));
        book.setEbookID(cursor.getLong(cursor.getColumnIndex("EbookID")));
        book.setuserId(cursor.getLong(cursor.getColumnIndex("UserID")));
        book.setBookTitle(cursor.getString(cursor.getColumnIndex("Title")));
        book.setAuthorName(cursor.getString(cursor.getColumnIndex("Author")));
        book.setBookISBN(cursor.getString(cursor.getColumnIndex("ISBN")));
        book.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
        book.setThumbURI(cursor.getString(cursor.getColumnIndex("bookThumbnail")));
        book.setDownloadURI(cursor.getString(cursor.getColumnIndex("DownloadURI")));
        book.setPreviewUri(cursor.getString(cursor.getColumnIndex("PreviewUrl")));
        book.setBookAssetType(cursor.getString(cursor.getColumnIndex("BookAssetType")));
        // saveBook stores the enum's name; a value that matches no EBookType, null included, means
        // setBookType is never called.
        String bookType = cursor.getString(cursor.getColumnIndex("BookType"));
        for (EBookType type : EBookType.values()) {
            if (type.name().equals(bookType)) {
                book.setBookType(type);
            }
        }
        book.setPreviousBookVersion(cursor.getString(cursor.getColumnIndex("PreviousVersion")));
        book.setUpdatedBookVersion(cursor.getString(cursor.getColumnIndex("UpdatedVersion")));
        book.setBookFilePath(cursor.getString(cursor.getColumnIndex("filepath")));
        book.setBookMode(cursor.getString(cursor.getColumnIndex("BookMode")));
        book.setBookSource(cursor.getString(cursor.getColumnIndex("BookSource")));
        book.setBookEncrypt(cursor.getInt(cursor.getColumnIndex("isEncrypt")) == 1);
        book.setEpubEncryptionType(cursor.getString(cursor.getColumnIndex("encryptionMode")));
        book.setLanguage(cursor.getString(cursor.getColumnIndex("Language")));
        book.setPublisherName(cursor.getString(cursor.getColumnIndex("PublisherName")));
        book.setBookTimestamp(cursor.getString(cursor.getColumnIndex("BookTimestamp")));
        book.setBookCollectionID(cursor.getInt(cursor.getColumnIndex("bookCollectionId")));
        book.setBookCollectionTitle(cursor.getString(cursor.getColumnIndex("bookCollectionTitle")));
        book.setBookCollectionThumbnail(cursor.getString(cursor.getColumnIndex("bookCollectionThumbnail")));
        book.setBookCollectionType(cursor.getString(cursor.getColumnIndex("bookCollectionType")));
        book.setBookDownloaded(cursor.getInt(cursor.getColumnIndex("isDownloaded")) == 1);
        // The favourite flag is kept as the string "1" or "0"; insertUserBookMapping reads "1" or
        // "true" back as favourite.
        book.setFavourite(cursor.getInt(cursor.getColumnIndex("isFavourite")) == 1 ? "1" : "0");
        book.setIsRecentlyViewed(cursor.getInt(cursor.getColumnIndex("isRecentlyViewed")) == 1);
        book.setRecentlyViewTimeStamp(cursor.getString(cursor.getColumnIndex("RecentlyViewTimeStamp")));
        book.setIsFromElasticSearch(cursor.getInt(cursor.getColumnIndex("isFromElasticSearch")) == 1);
        book.setCategoryID(cursor.getLong(cursor.getColumnIndex("CategoryID")));
        book.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));
        book.setSubCategoryName(cursor.getString(cursor.getColumnIndex("SubCategoryName")));
        // The book's classes for this user, kept as the server's classList: the reader opens in the first.
        book.setClassJsonList(cursor.getString(cursor.getColumnIndex("ClassJson")));
        try {
            // A null ClassJson parses as an empty array, which gives an empty class list.
            JSONArray classes = new JSONArray(book.getClassJsonList() == null ? "[]" : book.getClassJsonList());
            for (int i = 0; i < classes.length(); i++) {
                UserClassVO userClass = new UserClassVO();
                // optString gives "" for a key the object lacks, so a class entry with missing
                // fields is still added.
                userClass.setID(classes.getJSONObject(i).optString("classID"));
                userClass.setRoleID(classes.getJSONObject(i).optString("roleID"));
                userClass.setRoleName(classes.getJSONObject(i).optString("roleName"));
                book.getClassList().add(userClass);
            }
        } catch (JSONException e) {
            // A malformed array is only logged. Classes parsed before the failure stay in the
            // list, and the book is still returned.
            e.printStackTrace();
        }
        return book;
    }

    // ---- grouping for the shelf tabs

    /**
     * All tab: one group per category that has books (the built-in tabs have none), holding the
     * books of that category. Books are matched by category name: the server's categories carry
     * no id.
     */
    public ArrayList<UserCategoryVO> getAllBooksByCategoryVoOfUserID(ArrayList<IUserCategory> categories, ArrayList<IBook> books) {
        // One group per category, in the order the categories are given.
        ArrayList<UserCategoryVO> groups = new ArrayList<UserCategoryVO>();
        for (IUserCategory category : categories) {
            ArrayList<UserBookVO> categoryBooks = new ArrayList<UserBookVO>();
            for (IBook book : books) {
                // Categories with a null name are skipped. The cast needs books built as
                // UserBookVO, which is what queryBooks returns.
                if (category.getCatagoryName() != null && category.getCatagoryName().equals(book.getCategoryName())) {
                    categoryBooks.add((UserBookVO) book);
                }
            }
            // Categories with no books are dropped here, unlike
            // getSubCategoryBooksByCategoryVoOfUserID, which keeps empty groups.
            if (!categoryBooks.isEmpty()) {
                groups.add(newGroup(category.getCatagoryName(), category.getCategoryId(), categoryBooks));
            }
        }
        return groups;
    }

    /**
     * One category's tab: its books in rows of booksInARow, each row named after the category.
     */
    public ArrayList<UserCategoryVO> getCategoryWiseBookshelfCategoryVO(ArrayList<IUserCategory> categories, ArrayList<IBook> books, int booksInARow) {
        String name = "";
        long id = 0;
        // The name and id come from the first book, so the list should hold one category's books.
        // With no books, inRows makes no rows and the defaults go unused.
        if (!books.isEmpty()) {
            name = books.get(0).getCategoryName();
            id = books.get(0).getCategoryID();
        }
        return inRows(books, booksInARow, name, id);
    }

    /**
     * ltpm builds: the category's books grouped by sub-category.
     */
    public ArrayList<UserCategoryVO> getSubCategoryBooksByCategoryVoOfUserID(String categoryName, ArrayList<IBook> books, ArrayList<IUserCategory> subCategories) {
        ArrayList<UserCategoryVO> groups = new ArrayList<UserCategoryVO>();
        for (IUserCategory subCategory : subCategories) {
            ArrayList<UserBookVO> subCategoryBooks = new ArrayList<UserBookVO>();
            for (IBook book : books) {
                // The sub-category names must be non-null, as getSubCategoriesForUser returns
                // them; books with no sub-category fall into no group.
                if (subCategory.getCatagoryName().equals(((UserBookVO) book).getSubCategoryName())) {
                    subCategoryBooks.add((UserBookVO) book);
                }
            }
            // Each group is kept even when it is empty, and it carries category id 0.
            groups.add(newGroup(subCategory.getCatagoryName(), 0, subCategoryBooks));
        }
        return groups;
    }

    public ArrayList<UserCategoryVO> getFavouriteBooklist(ArrayList<IBook> books, int booksInARow) {
        return inRows(books, booksInARow, "", 0);
    }

    public ArrayList<UserCategoryVO> getRecentlyViewedNDownloadedBooksInCategoryVO(ArrayList<IBook> books, int booksInARow) {
        return inRows(books, booksInARow, "", 0);
    }

    /**
     * Splits the books into rows of booksInARow (at least one per row); [a,b,c] in rows of 2 gives
     * [a,b] and [c].
     */
    private ArrayList<UserCategoryVO> inRows(ArrayList<IBook> books, int booksInARow, String name, long id) {
        ArrayList<UserCategoryVO> rows = new ArrayList<UserCategoryVO>();
        // A booksInARow of 0 or less counts as 1, so the loop always moves on. Five books in rows
        // of 3 give books 0 to 2 and books 3 to 4, and no books give no rows.
        int perRow = Math.max(1, booksInARow);
        for (int start = 0; start < books.size(); start += perRow) {
            ArrayList<UserBookVO> row = new ArrayList<UserBookVO>();
            // Math.min stops the last row at the end of the list, so it can be shorter than
            // perRow.
            for (int i = start; i < Math.min(start + perRow, books.size()); i++) {
                row.add((UserBookVO) books.get(i));
            }
            rows.add(newGroup(name, id, row));
        }
        return rows;
    }

    private UserCategoryVO newGroup(String name, long id, ArrayList<UserBookVO> books) {
        UserCategoryVO group = new UserCategoryVO();
        group.setCategoryName(name);
        group.setCategoryId(id);
        // NumberOfBooks is this group's size, so for inRows it counts the row and not the whole
        // category.
        group.setNumberOfBooks(books.size());
        group.setCategoryBooks(books);
        return group;
    }

    // ---- storing books and their state

    /**
     * Stores the books (replacing earlier rows) as viewed now, so that the following
     * insertUserBookMapping keeps them as recently viewed.
     */
    public void insertRecentlyViewedBooks(ArrayList<IBook> books) {
        // One timestamp for the whole batch, in a form that sorts as text in time order; Locale.US
        // keeps the digits ASCII whatever the device locale.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        for (IBook book : books) {
            ((UserBookVO) book).setIsRecentlyViewed(true);
            ((UserBookVO) book).setRecentlyViewTimeStamp(now);
            // The caller's book objects are changed in place, which is how the flag and timestamp
            // reach the following insertUserBookMapping. The null parent name clears any
            // ParentCategoryName stored before, since the row is replaced whole.
            saveBook((UserBookVO) book, null);
        }
    }

    /**
     * Stores the books (replacing earlier rows) as members of the collection parentName.
     */
    public void insertBooksWithBookParentCategoryName(ArrayList<IBook> books, String parentName) {
        for (IBook book : books) {
            // Every book of the batch gets the same parent name, which
            // getAllBooksByUserIDHavingPerticulerParentName later matches.
            saveBook((UserBookVO) book, parentName);
        }
    }

    private void saveBook(UserBookVO book, String parentName) {
        ContentValues values = new ContentValues();
        values.put("BookId", book.getBookID());
        values.put("EbookID", book.getEbookID());
        values.put("Title", book.getBookTitle());
        values.put("Author", book.getAuthorName());
        values.put("ISBN", book.getBookISBN());
        values.put("Description", book.getDescription());
        values.put("bookThumbnail", book.getThumbURI());
        values.put("DownloadURI", book.getDownloadURI());
        values.put("PreviewUrl", book.getPreviewUri());
        // Stored as the enum's name so readBook can match it back; null when the book has no type.
        values.put("BookType", book.getBookType() != null ? book.getBookType().name() : null);
        values.put("BookAssetType", book.getBookAssetType());
        values.put("PreviousVersion", book.getPreviousBookVersion());
        values.put("UpdatedVersion", book.getUpdatedBookVersion());
        values.put("filepath", book.getBookFilePath());
        values.put("BookMode", book.getBookMode());
        values.put("BookSource", book.getBookSource());
        values.put("isEncrypt", book.isBookEncrypt() ? 1 : 0);
        values.put("encryptionMode", book.getEpubEncryptionType());
        values.put("Language", book.getLanguage());
        values.put("PublisherName", book.getPublisherName());
        values.put("BookTimestamp", book.getBookTimestamp());
        values.put("bookCollectionId", book.getBookCollectionID());
        values.put("bookCollectionTitle", book.getBookCollectionTitle());
        values.put("bookCollectionThumbnail", book.getBookCollectionThumbnail());
        // A book that comes without a collection type is a plain one, as the collection parser reads it.
        values.put("bookCollectionType", book.getBookCollectionType() == null ? "DEFAULT_COLLECTION" : book.getBookCollectionType());
        values.put("ParentCategoryName", parentName);
        // CONFLICT_REPLACE removes a conflicting row and inserts this one, so a column not put
        // above takes its default rather than keeping the old value.
        dbHelper.getWritableDatabase().insertWithOnConflict("Books", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Maps the books to the user and to their category. A book mapped before keeps its download,
     * favourite and hash state; a recently viewed book is marked so, with isSynced.
     */
    public void insertUserBookMapping(long userId, ArrayList<IBook> books, boolean isSynced) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (IBook book : books) {
            UserBookVO userBook = (UserBookVO) book;
            // Key for the update of the recently viewed state below: user id, then book id, in the
            // order of its placeholders.
            String[] key = new String[]{String.valueOf(userId), String.valueOf(book.getBookID())};
            ContentValues values = new ContentValues();
            values.put("UserID", userId);
            values.put("BookId", book.getBookID());
            // These values are stored only when the insert below succeeds. When it conflicts with
            // a stored row, the insert is ignored and that row keeps its values.
            values.put("isDownloaded", book.isBookDownloaded() ? 1 : 0);
            // The favourite state arrives as a string: "1", or "true" in any case, counts as
            // favourite, and anything else, null included, counts as not.
            values.put("isFavourite", "1".equals(userBook.isFavourite()) || "true".equalsIgnoreCase(userBook.isFavourite()) ? 1 : 0);
            values.put("isFromElasticSearch", userBook.isFromElasticSearch() ? 1 : 0);
            values.put("isSynced", isSynced ? 1 : 0);
            values.put("ClassJson", userBook.getClassJsonList());
            db.insertWithOnConflict("UsersAndBooksMapping", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            // The ignored insert would leave an existing mapping's recently viewed state
            // unchanged, so it is set here by an update, which applies to new and old rows alike.
            if (userBook.isRecentlyViewed()) {
                ContentValues viewed = new ContentValues();
                viewed.put("isRecentlyViewed", 1);
                viewed.put("RecentlyViewTimeStamp", userBook.getRecentlyViewTimeStamp());
                viewed.put("isSynced", isSynced ? 1 : 0);
                db.update("UsersAndBooksMapping", viewed, "UserID = ? AND BookId = ?", key);
            }
            ContentValues category = new ContentValues();
            category.put("CategoryID", book.getCategoryID());
            category.put("BookId", book.getBookID());
            category.put("UserID", userId);
            category.put("CategoryName", book.getCategoryName());
            category.put("SubCategoryName", userBook.getSubCategoryName());
            // CONFLICT_REPLACE here, unlike the mapping insert above, so a conflicting category
            // row is overwritten with the incoming category and sub-category names.
            db.insertWithOnConflict("CategoriesAndBooksMapping", null, category, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Marks the books as recently viewed at their own timestamps, synced or not.
     */
    public void updateRecentlyViewSyncStatusIntoUserMapping(long userId, ArrayList<IBook> books, boolean isSynced) {
        // Only existing mapping rows change; a book the user has no mapping for is skipped without
        // error.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (IBook book : books) {
            ContentValues values = new ContentValues();
            values.put("isRecentlyViewed", 1);
            // Uses each book's own timestamp, unlike insertRecentlyViewedBooks, which stamps the
            // whole batch with the current time.
            values.put("RecentlyViewTimeStamp", ((UserBookVO) book).getRecentlyViewTimeStamp());
            values.put("isSynced", isSynced ? 1 : 0);
            db.update("UsersAndBooksMapping", values, "UserID = ? AND BookId = ?",
                    new String[]{String.valueOf(userId), String.valueOf(book.getBookID())});
        }
    }

    public void setLastVisitedPageID(int pageId, int userId, int bookId) {
        ContentValues values = new ContentValues();
        values.put("lastVisitedPageID", pageId);
        // The count updateMapping returns is ignored, so a user with no mapping for the book makes
        // this a silent no-op.
        updateMapping(values, userId, bookId);
    }

    public void setBookDownloaded(long bookId, long userId, boolean downloaded) {
        ContentValues values = new ContentValues();
        values.put("isDownloaded", downloaded ? 1 : 0);
        // Changes only the flag; the Books row and the book's files are left as they are.
        updateMapping(values, userId, bookId);
    }

    public void deleteBookFromCategoryBookMappingTable(long bookId, long userId, long categoryId) {
        // Removes only the link to that one category; the book, its user mapping and its other
        // category links stay.
        dbHelper.getWritableDatabase().delete("CategoriesAndBooksMapping", "BookId = ? AND UserID = ? AND CategoryID = ?",
                new String[]{String.valueOf(bookId), String.valueOf(userId), String.valueOf(categoryId)});
    }

    /**
     * Deletes the user's highlights, notes, bookmarks, pen marks and text annotations of the book.
     */
    public void deleteBookUgcDataAfterBookDelete(long userId, long bookId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[] args = new String[]{String.valueOf(userId), String.valueOf(bookId)};
        // The Highlight and Bookmark tables name the book column hl_book_id, while the other two
        // use book_id.
        db.delete("Highlight", "user_id = ? AND hl_book_id = ?", args);
        db.delete("Bookmark", "user_id = ? AND hl_book_id = ?", args);
        db.delete("PenMarker", "user_id = ? AND book_id = ?", args);
        db.delete("TextAnnotation", "user_id = ? AND book_id = ?", args);
    }

    /**
     * How many users have the book.
     */
    public int getBookMapingCount(long bookId) {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM UsersAndBooksMapping WHERE BookId = ?",
                new String[]{String.valueOf(bookId)});
        // COUNT(*) returns exactly one row, so moveToFirst needs no check; the count is 0 when no
        // user has the book.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * The stored fingerprint of the user's book; "" when there is none.
     */
    public String getHashingValue(int userId, long bookId) {
        String hash = "";
        Cursor cursor = dbHelper.getReadableDatabase().query("UsersAndBooksMapping", new String[]{"HashValue"}, "UserID = ? AND BookId = ?",
                new String[]{String.valueOf(userId), String.valueOf(bookId)}, null, null, null);
        // A missing row and a NULL HashValue both give "".
        if (cursor.moveToFirst() && cursor.getString(0) != null) {
            hash = cursor.getString(0);
        }
        cursor.close();
        return hash;
    }

    public boolean insertHashingValue(int userId, long bookId, String hash) {
        ContentValues values = new ContentValues();
        values.put("HashValue", hash);
        // Update first, so an existing mapping just gets the new hash.
        if (updateMapping(values, userId, bookId) > 0) {
            return true;
        }
        // With no mapping yet, a row holding only the ids and the hash is inserted, and its other
        // columns take their defaults. insert returns -1 on failure, which gives false.
        values.put("UserID", userId);
        values.put("BookId", bookId);
        return dbHelper.getWritableDatabase().insert("UsersAndBooksMapping", null, values) != -1;
    }

    /**
     * 1 when the signed-in user has the book as a favourite, else 0.
     */
    public int getBookFavouriteState(long bookId) {
        int state = 0;
        // The subquery picks the signed-in users. If several are signed in and have the book, the
        // first row's value is taken; no row gives 0.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT isFavourite FROM UsersAndBooksMapping WHERE BookId = ?"
                + " AND UserID IN (SELECT UserID FROM Users WHERE IsLogin = 1)", new String[]{String.valueOf(bookId)});
        if (cursor.moveToFirst()) {
            state = cursor.getInt(0);
        }
        cursor.close();
        return state;
    }

    public void updateBookAsFavourite(long bookId) {
        setFavourite(bookId, 1);
    }

    public void updateBookAsUnFavourite(long bookId) {
        setFavourite(bookId, 0);
    }

    private void setFavourite(long bookId, int favourite) {
        ContentValues values = new ContentValues();
        values.put("isFavourite", favourite);
        // Updates the mapping of every signed-in user who has the book; with no one signed in,
        // nothing changes.
        dbHelper.getWritableDatabase().update("UsersAndBooksMapping", values,
                "BookId = ? AND UserID IN (SELECT UserID FROM Users WHERE IsLogin = 1)", new String[]{String.valueOf(bookId)});
    }

    public long getTotalNoOfCollCountOfBook(long userId, long bookId) {
        long count = 0;
        Cursor cursor = dbHelper.getReadableDatabase().query("UsersAndBooksMapping", new String[]{"CollectionCount"}, "UserID = ? AND BookId = ?",
                new String[]{String.valueOf(userId), String.valueOf(bookId)}, null, null, null);
        // 0 when the user has no mapping for the book.
        if (cursor.moveToFirst()) {
            count = cursor.getLong(0);
        }
        cursor.close();
        return count;
    }

    public void updateCollectionCountIfTypeGrpColl(long userId, long bookId, long collectionCount) {
        ContentValues values = new ContentValues();
        values.put("CollectionCount", collectionCount);
        // Stored whatever the collection type; the caller decides when to call it.
        updateMapping(values, userId, bookId);
    }

    /**
     * Returns the number of rows changed, which is 0 when the user has no mapping for the book;
     * insertHashingValue relies on that count.
     */
    private int updateMapping(ContentValues values, long userId, long bookId) {
        return dbHelper.getWritableDatabase().update("UsersAndBooksMapping", values, "UserID = ? AND BookId = ?",
                new String[]{String.valueOf(userId), String.valueOf(bookId)});
    }
}
