/*
 * Builds the bookshelf tab fragment for the currently selected category. It compares the selected
 * category's name, ignoring case, against localized tab names (All, three favourites variants,
 * Downloaded, Recently viewed); any other name is treated as a user category. Each branch loads
 * the user's books through the DBController manager, groups them into UserCategoryVO rows and
 * wraps the rows in a BookShelfTabFragment. Row width comes from integer resources chosen by the
 * insight-bookshelf flag, the device type and the orientation. A single static instance keeps the
 * Context from the first getInstance call.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import java.util.ArrayList;

public class BookShelfFragmentController {
    /**
     * Used for the tab-name strings, the insight flag and the orientation check. Because the
     * instance is static, this stays the first Context ever passed in.
     */
    private final Context mContext;
    /**
     * Shared instance; once it is set, later getInstance calls ignore their context argument.
     */
    private static BookShelfFragmentController bookShelfFragmentController = null;

    private BookShelfFragmentController(Context context) {
        mContext = context;
    }

    public static BookShelfFragmentController getInstance(Context context) {

        // Creates the instance only on the first call, so a different context passed later has no
        // effect on mContext.
        if (bookShelfFragmentController == null)
            bookShelfFragmentController = new BookShelfFragmentController(context);
        return bookShelfFragmentController;
    }

    /**
     * mCurrentPagePostion must be a valid index into mBookCollectionList, or each get call throws
     * IndexOutOfBoundsException. Tab names are resolved through the stored mContext, while
     * database access uses aContext. The last constructor argument is true only for user
     * categories.
     */
    public Fragment returnBookShelfFragment(Context aContext, ArrayList<IUserCategory> mBookCollectionList, int mCurrentPagePostion, BookCollectionCategoryGroupView.ICategoryGroupViewListner mCategoryViewShelfl) {
        ArrayList<UserCategoryVO> mArrayList;
        int noOfBooks;
        Fragment fragment;
        // All tab: loads every book of the user, then groups them using the whole category list
        // rather than a row width.
        if (mBookCollectionList.get(mCurrentPagePostion).getCatagoryName().equalsIgnoreCase(mContext.getResources().getString(R.string.all_tab))) {
            ArrayList<IBook> mBookList = DBController.getInstance(aContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(aContext).getUserVO().getUserID());
            mArrayList = DBController.getInstance(aContext).getManager().getAllBooksByCategoryVoOfUserID(mBookCollectionList, mBookList);
            fragment = new BookShelfTabFragment(mArrayList, mCurrentPagePostion, mCategoryViewShelfl, false);
        } else if (mBookCollectionList.get(mCurrentPagePostion).getCatagoryName().equalsIgnoreCase(mContext.getResources().getString(R.string.favourites_book_tab)) || mBookCollectionList.get(mCurrentPagePostion).getCatagoryName().equalsIgnoreCase(mContext.getResources().getString(R.string.favourites)) || mBookCollectionList.get(mCurrentPagePostion).getCatagoryName().equalsIgnoreCase(mContext.getResources().getString(R.string.favorites))) {
            // Row width: with the insight flag on, a mobile device uses the mobile count and a
            // tablet uses the portrait or landscape count for its current orientation. For
            // example, a tablet in landscape reads books_in_a_row_count_tab_landscape. With the
            // flag off, the single books_in_a_row_count is used.
            if (mContext.getResources().getBoolean(R.bool.show_insight_bookshelf)) {
                if (Utils.IsDeviceTypeMobile(mContext)) {
                    noOfBooks = mContext.getResources().getInteger(R.integer.books_in_a_row_count_mobile);
                } else {
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        noOfBooks = mContext.getResources().getInteger(R.integer.books_in_a_row_count_tab_portrait);
                    } else {
                        noOfBooks = mContext.getResources().getInteger(R.integer.books_in_a_row_count_tab_landscape);
                    }
                }
            } else {
                // Unlike the insight counts above, this count is read through aContext.
                noOfBooks = aContext.getResources().getInteger(R.integer.books_in_a_row_count);
            }
            ArrayList<IBook> fullList = DBController.getInstance(aContext).getManager().getAllFavouriteBookList(UserController.getInstance(aContext).getUserVO().getUserID());
            // Passes the user's favourite books together with the row width to the manager, which
            // builds the category rows.
            ArrayList<UserCategoryVO> mBookFavoriteCategory = DBController.getInstance(aContext).getManager().getFavouriteBooklist(fullList, noOfBooks);
            fragment = new BookShelfTabFragment(mBookFavoriteCategory, mCurrentPagePostion, mCategoryViewShelfl, false);
        } else if (mBookCollectionList.get(mCurrentPagePostion).getCatagoryName().equalsIgnoreCase(mContext.getResources().getString(R.string.downloaded_tab))) {

            // Downloaded books are loaded before the row width is worked out. They are then
            // grouped by the same manager method that the Recently viewed tab uses.
            ArrayList<IBook> mBookListSort = DBController.getInstance(aContext).getManager().getAllDownloadedBooksByUserID(UserController.getInstance(aContext).getUserVO().getUserID());
            if (mContext.getResources().getBoolean(R.bool.show_insight_bookshelf)) {
                if (Utils.IsDeviceTypeMobile(mContext)) {
                    noOfBooks = mContext.getResources().getInteger(R.integer.books_in_a_row_count_mobile);
                } else {
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        noOfBooks = mContext.getResources().getInteger(R.integer.books_in_a_row_count_tab_portrait);
                    } else {
                        noOfBooks = mContext.getResources().getInteger(R.integer.books_in_a_row_count_tab_landscape);
                    }
                }
            } else {
                noOfBooks = aContext.getResources().getInteger(R.integer.books_in_a_row_count);
            }
            mArrayList = DBController.getInstance(aContext).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(mBookListSort, noOfBooks);
            fragment = new BookShelfTabFragment(mArrayList, mCurrentPagePostion, mCategoryViewShelfl, false);
        } else if (mBookCollectionList.get(mCurrentPagePostion).getCatagoryName().equalsIgnoreCase(mContext.getResources().getString(R.string.recently_viewd_tab))) {
            // Same steps as the Downloaded tab, but starting from the user's recently viewed
            // books.
            ArrayList<IBook> mBookListSort = DBController.getInstance(aContext).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(aContext).getUserVO().getUserID());
            if (mContext.getResources().getBoolean(R.bool.show_insight_bookshelf)) {
                if (Utils.IsDeviceTypeMobile(mContext)) {
                    noOfBooks = mContext.getResources().getInteger(R.integer.books_in_a_row_count_mobile);
                } else {
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        noOfBooks = mContext.getResources().getInteger(R.integer.books_in_a_row_count_tab_portrait);
                    } else {
                        noOfBooks = mContext.getResources().getInteger(R.integer.books_in_a_row_count_tab_landscape);
                    }
                }
            } else {
                noOfBooks = aContext.getResources().getInteger(R.integer.books_in_a_row_count);
            }
            mArrayList = DBController.getInstance(aContext).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(mBookListSort, noOfBooks);
            fragment = new BookShelfTabFragment(mArrayList, mCurrentPagePostion, mCategoryViewShelfl, false);
        } else {
            ArrayList<UserCategoryVO> mArrayCategoryList;
            // Any name not matched above is a user category: its books are fetched by user ID,
            // category name and the user's client type.
            ArrayList<IBook> fullList = DBController.getInstance(aContext).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(aContext).getUserVO().getUserID(), mBookCollectionList.get(mCurrentPagePostion).getCatagoryName(), UserController.getInstance(aContext).getUserVO().getClientUserType());
            //Get Book per page
            if (aContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
                // For an ltpm client, rows come from this category's subcategories instead of a
                // row width, so noOfBooks is never computed on this path.
                ArrayList<IUserCategory> mSubCategoryList = DBController.getInstance(aContext).getManager().getSubCategoriesForUser(UserController.getInstance(aContext).getUserVO().getUserID(), mBookCollectionList.get(mCurrentPagePostion).getCatagoryName(), UserController.getInstance(aContext).getUserVO().getClientUserType());
                mArrayList = DBController.getInstance(aContext).getManager().getSubCategoryBooksByCategoryVoOfUserID(mBookCollectionList.get(mCurrentPagePostion).getCatagoryName(), fullList, mSubCategoryList);
            } else {
                // Non-ltpm path: uses the same width rules as the other tabs, then builds rows
                // from the full category list, this category's books and that width.
                if (mContext.getResources().getBoolean(R.bool.show_insight_bookshelf)) {
                    if (Utils.IsDeviceTypeMobile(mContext)) {
                        noOfBooks = mContext.getResources().getInteger(R.integer.books_in_a_row_count_mobile);
                    } else {
                        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            noOfBooks = mContext.getResources().getInteger(R.integer.books_in_a_row_count_tab_portrait);
                        } else {
                            noOfBooks = mContext.getResources().getInteger(R.integer.books_in_a_row_count_tab_landscape);
                        }
                    }
                } else {
                    noOfBooks = aContext.getResources().getInteger(R.integer.books_in_a_row_count);
                }
                mArrayCategoryList = DBController.getInstance(aContext).getManager().getCategoryWiseBookshelfCategoryVO(mBookCollectionList, fullList, noOfBooks);
                fragment = new BookShelfTabFragment(mArrayCategoryList, mCurrentPagePostion, mCategoryViewShelfl, true);
                // Returns early, so the fragment built after this block serves only the ltpm
                // subcategory path.
                return fragment;
            }
            //End Get Book

            fragment = new BookShelfTabFragment(mArrayList, mCurrentPagePostion, mCategoryViewShelfl, true);
        }
        // Every branch assigns fragment before this point, so a fragment is always returned unless
        // an exception is thrown earlier.
        return fragment;
    }
}
