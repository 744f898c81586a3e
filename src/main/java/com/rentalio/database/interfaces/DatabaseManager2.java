/*
 * Declares the reader's database operations in one contract: the book's info and highlights, user
 * login state and tokens, per-user categories, the user's books and their mappings, and per-book
 * state such as downloads, favourites, hashes and collection counts. The grouping methods take
 * lists the caller has already loaded, so categories and books are fetched first and passed in.
 */
package com.rentalio.database.interfaces;

import android.content.Context;
import android.database.Cursor;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.database.datamodels.BookInfo;
import com.rentalio.database.datamodels.HighlightVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The reader database as DBController hands it out. The book calls need initBookPlayerDB first,
 * the fixed-layout package calls initKitabooFixedLayoutPackageDb. The bookshelf calls (users,
 * categories, the user's books and their state) work at once.
 */
public interface DatabaseManager2 {

    void initBookPlayerDB(Context context);

    /**
     * Unlike the book-player database, this one opens at a path the caller supplies.
     */
    void initKitabooFixedLayoutPackageDb(Context context, String dbPath);

    long insertBookInfo(BookInfo bookInfo);

    BookInfo getBookInfo(String path);

    boolean isBookInited(String path);

    ArrayList<HighlightVO> getHighlight(long bookId, long userId);

    ArrayList<HighlightVO> getHighlightByID(int pageID, int chapID, long bookID, long userID, int folioID);

    /**
     * Builds highlights from a cursor the caller has already queried, so the rows come from the
     * caller's own query.
     */
    ArrayList<HighlightVO> prepareHighlight(Cursor cursor);

    boolean deleteHighlight(HighlightVO hightlightVo);

    int getHighlightCount(long bookId, long userId);

    /**
     * The highlight is passed as a plain Object, so the signature does not fix its type; the book
     * and user ids say which book and user it belongs to.
     */
    long insertHighlight(Object object, long bookId, long userId);

    void logoutAllUsers();

    long insertUser(UserVO user);

    /**
     * Returns the matching user rather than a boolean.
     */
    IUser isAnyUserExist(String userName);

    boolean isCheckLogin();

    void logoutUserByID(long userId);

    void updateUserToken(UserVO user);

    /**
     * Categories are stored per user id and client user type, and both category getters take the
     * same pair.
     */
    void insertCategories(ArrayList<UserCategoryVO> categories, long userId, String clientUserType);

    ArrayList<IUserCategory> getCategoriesForUser(long userId, String clientUserType);

    ArrayList<IUserCategory> getSubCategoriesForUser(long userId, String categoryName, String clientUserType);

    ArrayList<IBook> updatetedGetAllBooksByUserID(long userId);

    ArrayList<IBook> getAllBooksByCategoryNameANDUserID(long userId, String categoryName, String clientUserType);

    ArrayList<IBook> getAllFavouriteBookList(long userId);

    ArrayList<IBook> getAllDownloadedBooksByUserID(long userId);

    ArrayList<IBook> getAllRecentlyViewedBooksByUserID(long userId);

    /**
     * Reads the books whose mapping carries the isSynced flag as false, as written by the two
     * mapping methods below.
     */
    ArrayList<IBook> getAllUnSyncedRecentlyViewedBooksByUserID(long userId);

    IBook getBooksByUserAndeBookID(long userId, long ebookId);

    IBook getAllBooksByUserIDAndBookId(long userId, long bookId);

    ArrayList<IBook> getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(long userId, String categoryName, String collectionTitle);

    ArrayList<IBook> getAllBooksByUserIDHavingPerticulerParentName(long userId, String categoryName, String parentName);

    ArrayList<UserCategoryVO> getAllBooksByCategoryVoOfUserID(ArrayList<IUserCategory> categories, ArrayList<IBook> books);

    /**
     * booksInARow is passed along to the grouping, so the caller decides how many books go in a
     * row.
     */
    ArrayList<UserCategoryVO> getCategoryWiseBookshelfCategoryVO(ArrayList<IUserCategory> categories, ArrayList<IBook> books, int booksInARow);

    ArrayList<UserCategoryVO> getSubCategoryBooksByCategoryVoOfUserID(String categoryName, ArrayList<IBook> books, ArrayList<IUserCategory> subCategories);

    ArrayList<UserCategoryVO> getFavouriteBooklist(ArrayList<IBook> books, int booksInARow);

    ArrayList<UserCategoryVO> getRecentlyViewedNDownloadedBooksInCategoryVO(ArrayList<IBook> books, int booksInARow);

    void insertRecentlyViewedBooks(ArrayList<IBook> books);

    void insertBooksWithBookParentCategoryName(ArrayList<IBook> books, String parentName);

    /**
     * The isSynced value is stored with each user-book mapping, and
     * updateRecentlyViewSyncStatusIntoUserMapping changes it later.
     */
    void insertUserBookMapping(long userId, ArrayList<IBook> books, boolean isSynced);

    void updateRecentlyViewSyncStatusIntoUserMapping(long userId, ArrayList<IBook> books, boolean isSynced);

    /**
     * Takes int ids, whereas the other book and user methods take long.
     */
    void setLastVisitedPageID(int pageId, int userId, int bookId);

    void setBookDownloaded(long bookId, long userId, boolean downloaded);

    void deleteBookFromCategoryBookMappingTable(long bookId, long userId, long categoryId);

    void deleteBookUgcDataAfterBookDelete(long userId, long bookId);

    int getBookMapingCount(long bookId);

    /**
     * The hash is kept per user and book, and insertHashingValue reports with a boolean whether it
     * was stored.
     */
    String getHashingValue(int userId, long bookId);

    boolean insertHashingValue(int userId, long bookId, String hash);

    /**
     * The favourite state is keyed by book id alone, with no user id.
     */
    int getBookFavouriteState(long bookId);

    void updateBookAsFavourite(long bookId);

    void updateBookAsUnFavourite(long bookId);

    long getTotalNoOfCollCountOfBook(long userId, long bookId);

    void updateCollectionCountIfTypeGrpColl(long userId, long bookId, long collectionCount);

    /**
     * Returns the user's notes for the book as JSON.
     */
    JSONArray getAllNoteDataForCollabService(Context context, long userId, long bookId);
}
