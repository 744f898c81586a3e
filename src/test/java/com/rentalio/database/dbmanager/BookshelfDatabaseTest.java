/*
 * Exercises the DatabaseManager2 that DBController gives for the Robolectric application. It
 * covers stored users, the category and book rows behind each bookshelf tab, sync flags of
 * recently viewed books, and the class list kept with a book. Helpers build UserBookVO and
 * UserCategoryVO rows and reduce a book list to its IDs, so that order can be compared. Books are
 * inserted first and then linked to a user with insertUserBookMapping. Each test uses its own user
 * and book IDs.
 */
package com.rentalio.database.dbmanager;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.database.interfaces.DatabaseManager2;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.service.datamodel.UserBookVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BookshelfDatabaseTest {

    /**
     * Fetched again before each test from DBController.
     */
    private DatabaseManager2 manager;

    @Before
    public void setUp() {
        manager = DBController.getInstance(RuntimeEnvironment.getApplication()).getManager();
    }

    /**
     * The title is derived from the ID; category ID and name are stored on the book itself.
     */
    private static UserBookVO book(long id, long categoryId, String categoryName) {
        UserBookVO book = new UserBookVO();
        book.setBookID(id);
        book.setBookTitle("Book " + id);
        book.setCategoryID(categoryId);
        book.setCategoryName(categoryName);
        return book;
    }

    private static UserCategoryVO category(long id, String name) {
        UserCategoryVO category = new UserCategoryVO();
        category.setCategoryId(id);
        category.setCategoryName(name);
        return category;
    }

    /**
     * Keeps list order, so the assertions also check the order the manager returns.
     */
    private static ArrayList<Long> ids(ArrayList<IBook> books) {
        ArrayList<Long> ids = new ArrayList<Long>();
        for (IBook book : books) {
            ids.add(book.getBookID());
        }
        return ids;
    }

    @Test
    public void signedInUserIsStoredFoundAndLoggedOut() {
        UserVO user = new UserVO();
        user.setUserID(7);
        user.setUserName("reader@example.org");
        user.setToken("t1");
        // Inserting a user makes isCheckLogin true; logoutUserByID later turns it false.
        manager.insertUser(user);
        assertTrue(manager.isCheckLogin());

        user.setToken("t2");
        // The lookup by user name afterwards must see t2, not the t1 stored at insert.
        manager.updateUserToken(user);
        UserVO found = (UserVO) manager.isAnyUserExist("reader@example.org");
        assertEquals(7, found.getUserID());
        assertEquals("t2", found.getToken());

        manager.logoutUserByID(7);
        assertFalse(manager.isCheckLogin());
        // an unknown user comes back empty, not null
        assertNull(((UserVO) manager.isAnyUserExist("nobody")).getUserName());
    }

    @Test
    public void signedInUserPasswordIsNotStored() {
        UserVO user = new UserVO();
        user.setUserID(8);
        user.setUserName("owner@example.org");
        user.setPassword("secret-words");
        manager.insertUser(user);
        // The password given before insert must read back as an empty string, neither null nor the
        // value set.
        assertEquals("", ((UserVO) manager.isAnyUserExist("owner@example.org")).getPassword());
    }

    @Test
    public void booksAreGroupedPerTabAndKeepTheirState() {
        long user = 11;
        UserVO signedIn = new UserVO();
        signedIn.setUserID(user);
        // The user row goes in before categories and books are tied to user 11.
        manager.insertUser(signedIn);
        manager.insertCategories(new ArrayList<UserCategoryVO>(Arrays.asList(category(1, "Maths"), category(2, "Science"))), user, "LEARNER");
        ArrayList<IBook> books = new ArrayList<IBook>(Arrays.<IBook>asList(book(101, 1, "Maths"), book(102, 1, "Maths"), book(103, 2, "Science")));
        // Book rows go in first with no parent category name; the mapping then links all three to
        // the user. The flag is true here and false for the recently viewed books below.
        manager.insertBooksWithBookParentCategoryName(books, null);
        manager.insertUserBookMapping(user, books, true);

        ArrayList<IUserCategory> categories = manager.getCategoriesForUser(user, "LEARNER");
        assertEquals(2, categories.size());
        // all tab: one group per category
        ArrayList<UserCategoryVO> all = manager.getAllBooksByCategoryVoOfUserID(categories, manager.updatetedGetAllBooksByUserID(user));
        assertEquals("Maths", all.get(0).getCatagoryName());
        assertEquals(2, all.get(0).getCategoryBooks().size());
        assertEquals(103, all.get(1).getCategoryBooks().get(0).getBookID());
        assertEquals(Arrays.asList(101L, 102L), ids(manager.getAllBooksByCategoryNameANDUserID(user, "Maths", "LEARNER")));

        // downloaded tab
        manager.setBookDownloaded(101, user, true);
        manager.setBookDownloaded(103, user, true);
        manager.setBookDownloaded(103, user, false);
        assertEquals(Arrays.asList(101L), ids(manager.getAllDownloadedBooksByUserID(user)));

        // favourites tab
        manager.updateBookAsFavourite(102);
        // Favouriting then unfavouriting 103 leaves its state 0, while 102 reads 1 and is the only
        // favourite listed.
        manager.updateBookAsFavourite(103);
        manager.updateBookAsUnFavourite(103);
        assertEquals(1, manager.getBookFavouriteState(102));
        assertEquals(0, manager.getBookFavouriteState(103));
        assertEquals(Arrays.asList(102L), ids(manager.getAllFavouriteBookList(user)));

        // recently viewed tab; three books in rows of two give two rows
        ArrayList<IBook> viewed = new ArrayList<IBook>(Arrays.<IBook>asList(book(103, 2, "Science")));
        // Viewing 103 maps it again with the false flag; the check below shows it still reads as
        // not downloaded.
        manager.insertRecentlyViewedBooks(viewed);
        manager.insertUserBookMapping(user, viewed, false);
        ArrayList<IBook> recentlyViewed = manager.getAllRecentlyViewedBooksByUserID(user);
        assertEquals(Arrays.asList(103L), ids(recentlyViewed));
        assertFalse(manager.getAllBooksByUserIDAndBookId(user, 103).isBookDownloaded());
        // With rows of 2, the three mapped books split 2 + 1, so the second row holds the single
        // leftover book.
        ArrayList<UserCategoryVO> rows = manager.getRecentlyViewedNDownloadedBooksInCategoryVO(manager.updatetedGetAllBooksByUserID(user), 2);
        assertEquals(2, rows.size());
        assertEquals(1, rows.get(1).getCategoryBooks().size());
    }

    @Test
    public void recentlyViewedRowsAreSynced() {
        long user = 21;
        // User 21 has no user row; the mapping alone is enough for these queries.
        ArrayList<IBook> viewed = new ArrayList<IBook>(Arrays.<IBook>asList(book(201, 1, "Maths")));
        manager.insertRecentlyViewedBooks(viewed);
        manager.insertUserBookMapping(user, viewed, false);
        assertEquals(Arrays.asList(201L), ids(manager.getAllUnSyncedRecentlyViewedBooksByUserID(user)));

        // Marking the mapping synced drops 201 from the unsynced list but keeps it among recently
        // viewed.
        manager.updateRecentlyViewSyncStatusIntoUserMapping(user, viewed, true);
        assertTrue(manager.getAllUnSyncedRecentlyViewedBooksByUserID(user).isEmpty());
        assertEquals(Arrays.asList(201L), ids(manager.getAllRecentlyViewedBooksByUserID(user)));
    }

    @Test
    public void theBookKeepsItsClassesForTheUser() {
        UserBookVO book = book(301, 1, "Maths");
        // The classes travel as a JSON string on the book and come back as class objects with ID
        // and role name.
        book.setClassJsonList("[{\"classID\":\"303\",\"roleID\":\"1\",\"roleName\":\"LEARNER\"}]");
        manager.insertBooksWithBookParentCategoryName(new ArrayList<IBook>(Arrays.asList((IBook) book)), null);
        manager.insertUserBookMapping(9, new ArrayList<IBook>(Arrays.asList((IBook) book)), true);
        IBook stored = manager.getAllBooksByUserIDAndBookId(9, 301);
        assertEquals("303", stored.getClassList().get(0).getID());
        assertEquals("LEARNER", stored.getClassList().get(0).getRoleName());
    }
}
