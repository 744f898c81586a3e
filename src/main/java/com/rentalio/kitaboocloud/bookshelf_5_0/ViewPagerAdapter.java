/*
 * Drives a tabbed bookshelf ViewPager. The tab list is built from the user's database categories,
 * plus synthetic tabs (All, Downloaded, Recently viewed and a favourites tab) placed according to
 * client resource flags, and each tab name is mapped to its index. getItem obtains one fragment
 * per position from BookShelfFragmentController and registers it in GlobalDataManager under the
 * tab name. Page selection and the refresh methods later find that fragment by name, build its
 * rows from the database and push them into it. The tab list is static, so every instance shares
 * it, and formCategoryListTabs must run before getCount, getItem or the name map are used.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.commons.utils.AlphanumComparator;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.service.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IDownloadable;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RecentlyViewedBookshelfResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own page-change listener, registered on the pager in the constructor, and as the
 * category group view listener that jumps to a named tab; service responses come back through
 * requestCompleted and requestErrorOccured.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter implements IServiceResponseListener, ViewPager.OnPageChangeListener, BookCollectionCategoryGroupView.ICategoryGroupViewListner {

	private Context ctx;
	/**
	 * The fragment most recently returned by getItem. The pager also creates neighbouring pages,
	 * so this may not be the visible tab; download and search callbacks are forwarded only to it.
	 */
	private BookShelfTabFragment bookShelfTabFragment;
	private BookShelfMobileFragment bookShelfMobileFragment;
	private ArrayList<IUserCategory> userSubCategoryList;
	private ArrayList<IBook> booksForUserAsPerDB;
	/**
	 * Static, so all adapters share one tab list; its index order is the pager order, and each
	 * formCategoryListTabs call replaces it with a fresh list from the database.
	 */
	private static ArrayList<IUserCategory> userCategorylist;
	private int currentPosition;
	private final ViewPager mCategoryPager;
	/**
	 * Maps each tab name to its pager index. It is filled in the constructor and refilled by
	 * refreshTabs, and a repeated name keeps its last index.
	 */
	private HashMap<String, Integer> categoryMap;
	/**
	 * Index of the previously selected tab, starting at 0; onPageSelected uses it to close the
	 * collection preview on the tab being left.
	 */
	private int lastTabPosition;
	private Locale mLocale;
	private ArrayList<UserCategoryVO> categoriesColl;

	/**
	 * The page listener is attached before the tabs exist, so no page selection may be dispatched
	 * before the constructor finishes.
	 */
	public ViewPagerAdapter(Context ctx, FragmentManager fm, ViewPager testingViewPager) {
		super(fm);
		this.ctx = ctx;
		this.mCategoryPager = testingViewPager;
		mCategoryPager.addOnPageChangeListener(this);
		// Must come before the map loop, because it is what assigns userCategorylist.
		formCategoryListTabs();
		categoryMap = new HashMap<String, Integer>();
		for (int i = 0; i < userCategorylist.size(); i++) {
			categoryMap.put(userCategorylist.get(i).getCatagoryName(), i);
		}
	}

	/**
	 * Picks the user id for the category query: the real id when logged in, or for a voyger client
	 * with a non-zero id, and -1 otherwise. It then inserts the synthetic tabs, so the list from
	 * getCategoriesForUser must accept add calls.
	 */
	private void formCategoryListTabs() {
		if (DBController.getInstance(ctx).getManager().isCheckLogin()) {
			userCategorylist = DBController.getInstance(ctx).getManager().getCategoriesForUser(UserController.getInstance(ctx).getUserVO().getUserID(), UserController.getInstance(ctx).getUserVO().getClientUserType());
		} else if (ctx.getResources().getBoolean(R.bool.is_voyger_client) && UserController.getInstance(ctx).getUserVO().getUserID() != 0) {
			userCategorylist = DBController.getInstance(ctx).getManager().getCategoriesForUser(UserController.getInstance(ctx).getUserVO().getUserID(), UserController.getInstance(ctx).getUserVO().getClientUserType());
		} else {
			userCategorylist = DBController.getInstance(ctx).getManager().getCategoriesForUser(-1, UserController.getInstance(ctx).getUserVO().getClientUserType());
		}

		// For clients without the ltpm flag, All goes to 0, Downloaded to 1 and Recently viewed to
		// 2, then a favourites tab to 3 unless the insight bookshelf flag suppresses it. Example:
		// [Math, Science] becomes [All, Downloaded, Recently viewed, Favourites, Math, Science].
		if (!ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
			UserCategoryVO userCategoryVo1 = new UserCategoryVO();
			userCategoryVo1.setCategoryName(ctx.getResources().getString(R.string.all_tab));
			if (ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
				userCategorylist.add(userCategorylist.size(), userCategoryVo1);
			} else {
				userCategorylist.add(0, userCategoryVo1);
			}
			UserCategoryVO userCategoryVo = new UserCategoryVO();
			userCategoryVo.setCategoryName(ctx.getResources().getString(R.string.downloaded_tab));
			if (ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
				userCategorylist.add(1, userCategoryVo);
			} else {
				userCategorylist.add(1, userCategoryVo);

				if (!ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
					UserCategoryVO userCategoryVo2 = new UserCategoryVO();
					userCategoryVo2.setCategoryName(ctx.getResources().getString(R.string.recently_viewd_tab));
					userCategorylist.add(2, userCategoryVo2);

				}
			}
			if (ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
				UserCategoryVO userCategoryVoite = new UserCategoryVO();
				userCategoryVoite.setCategoryName(ctx.getResources().getString(R.string.favourites_book_tab));
				userCategorylist.add(0, userCategoryVoite);
			} else if (!ctx.getResources().getBoolean(R.bool.is_voyger_client) && !ctx.getResources().getBoolean(R.bool.is_Infobase_Client) && !ctx.getResources().getBoolean(R.bool.is_it_worldbook)) {
				if (ctx.getResources().getBoolean(R.bool.is_AAO)) {
					UserCategoryVO userCategoryVo2 = new UserCategoryVO();
					userCategoryVo2.setCategoryName(ctx.getResources().getString(R.string.favorite));
					int position = 3;
					// Index 3 is valid here because three synthetic tabs already sit in front of
					// the database categories.
					userCategorylist.add(position, userCategoryVo2);
				} else if (!ctx.getResources().getBoolean(com.rentalio.userlib.R.bool.show_insight_bookshelf)) {

					UserCategoryVO userCategoryVo2 = new UserCategoryVO();
					userCategoryVo2.setCategoryName(ctx.getResources().getString(R.string.favourites));
					int position = 3;
					userCategorylist.add(position, userCategoryVo2);
				}
			} else {
				UserCategoryVO userCategoryVo2 = new UserCategoryVO();
				userCategoryVo2.setCategoryName(ctx.getResources().getString(R.string.favorites));
				int position = 3;
				userCategorylist.add(position, userCategoryVo2);
			}
		} else {
			// For ltpm clients, All is appended last, then Favourites is inserted at 0 and
			// Downloaded at 1. Example: [Math, Science] becomes [Favourites, Downloaded, Math,
			// Science, All].
			UserCategoryVO userCategoryVo1 = new UserCategoryVO();
			userCategoryVo1.setCategoryName(ctx.getResources().getString(R.string.all_tab));
			userCategorylist.add(userCategorylist.size(), userCategoryVo1);
			UserCategoryVO userCategoryVo = new UserCategoryVO();
			userCategoryVo.setCategoryName(ctx.getResources().getString(R.string.favourites_book_tab));
			userCategorylist.add(0, userCategoryVo);
			UserCategoryVO userCategoryVo2 = new UserCategoryVO();
			userCategoryVo2.setCategoryName(ctx.getResources().getString(R.string.downloaded_tab));
			userCategorylist.add(1, userCategoryVo2);
		}
	}

	/**
	 * Rebuilds the tab list and the name-to-index map, then notifies the pager. getItemPosition is
	 * not overridden, so by the PagerAdapter default, pages already created are kept where they
	 * are.
	 */
	public void refreshTabs() {
		formCategoryListTabs();
		// Cleared first so a category that no longer exists does not keep a stale index.
		categoryMap.clear();
		for (int i = 0; i < userCategorylist.size(); i++) {
			categoryMap.put(userCategorylist.get(i).getCatagoryName(), i);
		}
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// The controller's result is cast to BookShelfTabFragment, so it must return that type or
		// null.
		bookShelfTabFragment = (BookShelfTabFragment) BookShelfFragmentController.getInstance(ctx).returnBookShelfFragment(ctx, userCategorylist, position, this);
		// Only the first tab is told its details on creation; other tabs get them when their rows
		// are built or the page is selected.
		if (bookShelfTabFragment != null && position == 0)
			if (userCategorylist != null)
				bookShelfTabFragment.currentTabDetails(position, userCategorylist.get(position).getCatagoryName());
		this.currentPosition = position;
		// Registration is keyed by tab name, so two tabs with the same name share one slot and the
		// later one wins; a null fragment is registered as well.
		GlobalDataManager.getInstance().addFragmentInstance(userCategorylist.get(position).getCatagoryName(), bookShelfTabFragment);
		return bookShelfTabFragment;

	}

	@Override
	public int getCount() {
		return userCategorylist.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Uppercases with the default locale, so the displayed title follows the device language
		// rules.
		return userCategorylist.get(position).getCatagoryName().toUpperCase();
	}

	/**
	 * Builds the rows for the pager's current item. It can return null when that tab's fragment is
	 * not registered yet.
	 */
	public ArrayList<UserCategoryVO> getUserCategoryVoListAsPerCurrentTab() {

		if (mCategoryPager != null) {
			return getUserCategoryVoListForTab(mCategoryPager.getCurrentItem());
		} else {
			return new ArrayList<UserCategoryVO>();
		}
	}

	/**
	 * Builds the rows for the tab at position. Tabs are told apart by comparing their name,
	 * ignoring case, with the synthetic tab labels. A user category carrying one of those names is
	 * therefore handled as that tab. Returns null while that position's fragment is not registered,
	 * because every branch needs it.
	 */
	private ArrayList<UserCategoryVO> getUserCategoryVoListForTab(int position) {
		BookShelfTabFragment bookShelfTabFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(position).getCatagoryName());
		if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.all_tab)) && bookShelfTabFragment != null) {
			bookShelfTabFragment.currentTabDetails(position, ctx.getResources().getString(R.string.all_tab));
			// The All tab loads every book of the user, then groups them across the whole tab
			// list.
			booksForUserAsPerDB = DBController.getInstance(ctx).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(ctx).getUserVO().getUserID());
			return DBController.getInstance(ctx).getManager().getAllBooksByCategoryVoOfUserID(userCategorylist, booksForUserAsPerDB);

		} else if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.favourites_book_tab)) || userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.favourites)) || userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.favorites))) {
			if (bookShelfTabFragment != null) {
				bookShelfTabFragment.currentTabDetails(position, ctx.getResources().getString(R.string.favourites_book_tab));
				ArrayList<IBook> allfavouriteBok = DBController.getInstance(ctx).getManager().getAllFavouriteBookList(UserController.getInstance(ctx).getUserVO().getUserID());

				// consecutive entries of the same book are kept once
				ArrayList<IBook> allfavouriteBokUnique = new ArrayList<IBook>();
				// Only adjacent repeats collapse. Example: book ids 5, 5, 7, 5 give 5, 7, 5.
				long bookId = 0;
				for (int i = 0; i < allfavouriteBok.size(); i++) {
					if (bookId != allfavouriteBok.get(i).getBookID()) {
						bookId = allfavouriteBok.get(i).getBookID();
						allfavouriteBokUnique.add(allfavouriteBok.get(i));
					}
				}
				// Row width is one value per layout. With the insight bookshelf it depends on
				// phone versus tablet and, on tablets, on orientation; otherwise one fixed count
				// is used. The Downloaded, Recently viewed and category branches repeat the same
				// choice.
				int booksInARowCount = 1;
				if (ctx.getResources().getBoolean(R.bool.show_insight_bookshelf)) {
					if (Utils.IsDeviceTypeMobile(ctx)) {
						booksInARowCount = ctx.getResources().getInteger(R.integer.books_in_a_row_count_mobile);
					} else if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						booksInARowCount = ctx.getResources().getInteger(R.integer.books_in_a_row_count_tab_portrait);
					} else {
						booksInARowCount = ctx.getResources().getInteger(R.integer.books_in_a_row_count_tab_landscape);
					}
				} else {
					booksInARowCount = ctx.getResources().getInteger(R.integer.books_in_a_row_count);
				}

				return DBController.getInstance(ctx).getManager().getFavouriteBooklist(allfavouriteBokUnique, booksInARowCount);
			}
		} else if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.downloaded_tab))) {
			if (bookShelfTabFragment != null) {
				bookShelfTabFragment.currentTabDetails(position, ctx.getResources().getString(R.string.downloaded_tab));
				booksForUserAsPerDB = DBController.getInstance(ctx).getManager().getAllDownloadedBooksByUserID(UserController.getInstance(ctx).getUserVO().getUserID());

				int booksInARowCount = 1;
				if (ctx.getResources().getBoolean(R.bool.show_insight_bookshelf)) {
					if (Utils.IsDeviceTypeMobile(ctx)) {
						booksInARowCount = ctx.getResources().getInteger(R.integer.books_in_a_row_count_mobile);
					} else if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						booksInARowCount = ctx.getResources().getInteger(R.integer.books_in_a_row_count_tab_portrait);
					} else {
						booksInARowCount = ctx.getResources().getInteger(R.integer.books_in_a_row_count_tab_landscape);
					}
				} else {
					booksInARowCount = ctx.getResources().getInteger(R.integer.books_in_a_row_count);

				}
				// Downloaded books go through the same grouping helper as recently viewed books.
				return DBController.getInstance(ctx).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(booksForUserAsPerDB, booksInARowCount);
			}
		} else if (userCategorylist.get(position).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.recently_viewd_tab))) {
			if (bookShelfTabFragment != null) {
				bookShelfTabFragment.currentTabDetails(position, ctx.getResources().getString(R.string.recently_viewd_tab));
				booksForUserAsPerDB = DBController.getInstance(ctx).getManager().getAllRecentlyViewedBooksByUserID(UserController.getInstance(ctx).getUserVO().getUserID());
				int booksInARowCount = 1;
				if (ctx.getResources().getBoolean(R.bool.show_insight_bookshelf)) {
					if (Utils.IsDeviceTypeMobile(ctx)) {
						booksInARowCount = ctx.getResources().getInteger(R.integer.books_in_a_row_count_mobile);
					} else if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						booksInARowCount = ctx.getResources().getInteger(R.integer.books_in_a_row_count_tab_portrait);
					} else {
						booksInARowCount = ctx.getResources().getInteger(R.integer.books_in_a_row_count_tab_landscape);
					}
				} else {
					booksInARowCount = ctx.getResources().getInteger(R.integer.books_in_a_row_count);

				}
				ArrayList<UserCategoryVO> categoryVoLsit = DBController.getInstance(ctx).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(booksForUserAsPerDB, booksInARowCount);

				if (bookShelfTabFragment != null)
					bookShelfTabFragment.callSaveSessionOrRecentlyViewedRequest();
				return categoryVoLsit;
			}
		} else {
			if (bookShelfTabFragment != null) {
				// The fragment gets the trimmed name, while the database queries below use the
				// name untrimmed.
				bookShelfTabFragment.currentTabDetails(position, userCategorylist.get(position).getCatagoryName().trim());

				booksForUserAsPerDB = DBController.getInstance(ctx).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(ctx).getUserVO().getUserID(), userCategorylist.get(position).getCatagoryName(), UserController.getInstance(ctx).getUserVO().getClientUserType());
				userSubCategoryList = DBController.getInstance(ctx).getManager().getSubCategoriesForUser(UserController.getInstance(ctx).getUserVO().getUserID(), userCategorylist.get(position).getCatagoryName(), UserController.getInstance(ctx).getUserVO().getClientUserType());

				// ltpm clients group this category's books by its subcategories; other clients
				// pass the whole tab list and the row width to the category-wise grouping.
				if (ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
					return DBController.getInstance(ctx).getManager().getSubCategoryBooksByCategoryVoOfUserID(userCategorylist.get(position).getCatagoryName(), booksForUserAsPerDB, userSubCategoryList);
				} else {

					int booksInARowCount = 1;
					if (ctx.getResources().getBoolean(R.bool.show_insight_bookshelf)) {
						if (Utils.IsDeviceTypeMobile(ctx)) {
							booksInARowCount = ctx.getResources().getInteger(R.integer.books_in_a_row_count_mobile);
						} else if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							booksInARowCount = ctx.getResources().getInteger(R.integer.books_in_a_row_count_tab_portrait);
						} else {
							booksInARowCount = ctx.getResources().getInteger(R.integer.books_in_a_row_count_tab_landscape);
						}
					} else {
						booksInARowCount = ctx.getResources().getInteger(R.integer.books_in_a_row_count);

					}

					return DBController.getInstance(ctx).getManager().getCategoryWiseBookshelfCategoryVO(userCategorylist, booksForUserAsPerDB, booksInARowCount);
				}
			}
		}

		// Reached only when the tab's fragment is not registered, since every branch returns once
		// it has one.
		return null;

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		Log.d("", "position : ");

		// Nothing is refreshed until getItem has registered a fragment for this tab name, but
		// lastTabPosition is still updated below.
		BookShelfTabFragment bookShelfTabFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(position).getCatagoryName());
		if (bookShelfTabFragment != null) {
			// The same lookup just succeeded, so getUserCategoryVoListForTab takes a branch that
			// builds a list rather than returning null.
			ArrayList<UserCategoryVO> newVoList = getUserCategoryVoListForTab(position);

			bookShelfTabFragment.currentTabDetails(position, userCategorylist.get(position).getCatagoryName().trim());
			if (!ctx.getResources().getBoolean(R.bool.is_ltpm_client)) {
				// For non-ltpm layouts, indexes above 2 are past All, Downloaded and Recently
				// viewed. An empty result there triggers a service fetch for that category instead
				// of showing an empty tab.
				if (position > 2 && newVoList.size() == 0) {
					((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(position).getCatagoryName())).callGetBookListServiceForScrolledCategory(userCategorylist.get(position).getCatagoryName());
				} else {
					((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(position).getCatagoryName())).refreshCategoryAdapter(newVoList);
					// Closes the collection preview on the tab being left, if that tab's fragment
					// is registered.
					if (((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName())) != null)
						((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName())).closeCollectionPreviewLayout();
				}
			} else {
				((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(position).getCatagoryName())).refreshCategoryAdapter(newVoList);
				if (((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName())) != null)
					((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(lastTabPosition).getCatagoryName())).closeCollectionPreviewLayout();

			}
		}
		// Records the selection so the next page change knows which tab to close the preview on.
		lastTabPosition = position;
	}

	/**
	 * 
	 * @param idownloadable
	 *            downloadable object whose download was interrupted
	 */
	public void downloadIntrrupted(IDownloadable idownloadable) {
		// Forwarded only to the most recently created fragment, not to every registered tab.
		if (bookShelfTabFragment != null) {
			bookShelfTabFragment.downloadIntrrupted(idownloadable);
		}
	}

	public void downloadCompleted(IBook book) {

		if (bookShelfTabFragment != null) {
			bookShelfTabFragment.downloadCompleted(book);
		}
	}

	/**
	 * Posts one runnable per tab, each run after 1000 ms on the Looper of the calling thread. Each
	 * pushes that tab's cached list from GlobalDataManager into whatever fragment the field holds
	 * when it runs.
	 */
	private void callCategoryServices() {
		for (int i = 0; i < userCategorylist.size(); i++) {
			final int finalI = i;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					bookShelfTabFragment.refreshCategoryAdapter(GlobalDataManager.getInstance().getBooklistPerCategoryMap().get(userCategorylist.get(finalI).getCatagoryName()));

				}
			}, 1000);
		}
	}

	private void recentlyViewedBooksAPI() {
		// Passes the user's token and this adapter as listener, so the reply arrives in
		// requestCompleted or requestErrorOccured.
		KitabooServiceAPI.getObject().getServiceAdapter().recentlyViewedBooksOnBookshelf(UserController.getInstance(ctx).getUserVO().getToken(), ViewPagerAdapter.this);
	}

	@Override
	public void requestCompleted(IServiceResponse iResponse) {
		// Any other response type passed here throws ClassCastException.
		RecentlyViewedBookshelfResponse res = (RecentlyViewedBookshelfResponse) iResponse;
		res.getmBookArrayList();

	}

	@Override
	public void requestErrorOccured(ServiceException serviceException) {

	}

	public void setData() {

	}

	/**
	 * Returns a new list ordered with My collection first, the other categories sorted
	 * alphanumerically ignoring case, and Others last. Entries with a null name are dropped.
	 * Example: [Zeta, Others, alpha10, alpha2, My collection] becomes [My collection, alpha2,
	 * alpha10, Zeta, Others].
	 */
	private ArrayList<UserCategoryVO> sortCollCategoryByName(ArrayList<UserCategoryVO> list) {

		ArrayList<UserCategoryVO> temp = new ArrayList<UserCategoryVO>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getCatagoryName() != null) {
				temp.add(list.get(i));
			}
		}

		UserCategoryVO myColl = null, otherCol = null;

		// Walks backwards so a removal does not shift entries not yet visited. If several entries
		// carry a special name, all are removed and only the one nearest the front is put back.
		for (int i = temp.size() - 1; i >= 0; i--) {
			if (i < temp.size()) {
				if (temp.get(i).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.Others_collection_Catogory))) {
					otherCol = temp.get(i);
					temp.remove(i);
				}
			}
			// Re-checked because a removal just above can leave i equal to the new size.
			if (i < temp.size()) {
				if (temp.get(i).getCatagoryName().equalsIgnoreCase(ctx.getResources().getString(R.string.my_collection))) {
					myColl = temp.get(i);
					temp.remove(i);
				}
			}
		}
		if (temp.size() > 0) {
			Collections.sort(temp, new AlphanumComparator() {
				@Override
				public int compare(Object o1, Object o2) {
					String o11 = ((UserCategoryVO) o1).getCatagoryName().toUpperCase();
					String o22 = ((UserCategoryVO) o2).getCatagoryName().toUpperCase();
					return super.compare(o11, o22);
				}
			});
		}
		// Inside My collection, books are ordered by collection title, uppercased for a
		// case-insensitive comparison.
		if (myColl != null && myColl.getNoOfBooks() > 0) {
			Collections.sort(myColl.getCategoryBooks(), new AlphanumComparator() {
				@Override
				public int compare(Object o1, Object o2) {
					String o11 = ((UserBookVO) o1).getBookCollectionTitle().toUpperCase();
					String o22 = ((UserBookVO) o2).getBookCollectionTitle().toUpperCase();
					return super.compare(o11, o22);
				}
			});
		}

		if (myColl != null)
			temp.add(0, myColl);
		if (otherCol != null)
			temp.add(otherCol);
		return temp;
	}

	protected ArrayList<UserCategoryVO> getCategoryVO() {
		ArrayList<UserCategoryVO> s = new ArrayList<UserCategoryVO>();
		// allCategoroies and s are the same list, so after an exception the caller gets whatever
		// categories were added before it.
		try {
			ArrayList<UserCategoryVO> allCategoroies = s;
			ArrayList<IUserCategory> categories = null;
			List<UserBookVO> listOfBooks = null;

			// Logged-in users get their own categories and the book manager's collection.
			// Otherwise categories use id -1 and books come from the sdcard.
			if (DBController.getInstance(ctx).getManager().isCheckLogin()) {
				categories = DBController.getInstance(ctx).getManager().getCategoriesForUser(UserController.getInstance(ctx).getUserVO().getUserID(), UserController.getInstance(ctx).getUserVO().getClientUserType());
				listOfBooks = Collections.synchronizedList(UserController.getInstance(ctx).getBookManager().getBookCollection());
			} else {
				categories = DBController.getInstance(ctx).getManager().getCategoriesForUser(-1, UserController.getInstance(ctx).getUserVO().getClientUserType());
				try {
					// If reading sdcard books fails, listOfBooks stays null, the first book loop
					// throws, and the outer catch returns an empty list.
					listOfBooks = Collections.synchronizedList(com.rentalio.kitaboocloud.utils.Utils.getBookDAOsOfSdcardBooks(ctx));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Unless the stored bookshelf type is BOOK_COLLECTION (the default is TAB_ENTERPRISE),
			// each category gets the books whose category id matches it; each such book must be a
			// UserBookVO.
			if (!Utils.getSharedPreferenceStringValue(ctx, "myPrefs", Constants.BOOKSHELF_TYPE, KitabooBookShelfType.TAB_ENTERPRISE.toString()).equals(KitabooBookShelfType.BOOK_COLLECTION.toString())) {

				for (IUserCategory icategory : categories) {
					UserCategoryVO userCategoryVO = new UserCategoryVO();
					userCategoryVO.setCategoryName(icategory.getCatagoryName());
					userCategoryVO.setCategoryId(icategory.getCategoryId());
					ArrayList<UserBookVO> books = new ArrayList<UserBookVO>();
					for (IBook book : listOfBooks) {
						if (book.getCategoryID() == icategory.getCategoryId()) {
							books.add((UserBookVO) book);
						}
					}
					userCategoryVO.setBooks(books);
					allCategoroies.add(userCategoryVO);
				}
			} else {

				// With the old bookshelf enabled, collection mode falls back to the same
				// per-category listing.
				if (UserController.getInstance(ctx).getUserSettings().getIsmOldBookShelfEnable()) {
					for (IUserCategory icategory : categories) {
						UserCategoryVO userCategoryVO = new UserCategoryVO();
						userCategoryVO.setCategoryName(icategory.getCatagoryName());
						userCategoryVO.setCategoryId(icategory.getCategoryId());
						ArrayList<UserBookVO> books = new ArrayList<UserBookVO>();
						for (IBook book : listOfBooks) {
							if (book.getCategoryID() == icategory.getCategoryId()) {
								books.add((UserBookVO) book);
							}
						}
						userCategoryVO.setBooks(books);
						allCategoroies.add(userCategoryVO);
					}
				} else {

					HashMap<Integer, IBook> sampleBookList = new HashMap<Integer, IBook>();
					HashMap<Integer, ArrayList<IBook>> groupedBooks = new HashMap<Integer, ArrayList<IBook>>();
					// Iteration over a synchronizedList must hold its lock, as the Collections
					// documentation requires.
					synchronized (listOfBooks) {
						for (IBook book2 : listOfBooks) {
							ArrayList<IBook> list = null;
							// Groups books by collection id, skipping a book already in its group
							// by equals. Each group is re-sorted by book title on every insert, so
							// index 0 is the alphanumerically first title.
							if (groupedBooks.containsKey(book2.getBookCollectionID())) {
								list = groupedBooks.get(book2.getBookCollectionID());
								list = list != null ? list : new ArrayList<IBook>();
								if (!list.contains(book2)) {
									list.add(book2);
									Collections.sort(list, new AlphanumComparator() {
										@Override
										public int compare(Object o1, Object o2) {
											String o11 = ((UserBookVO) o1).getBookTitle();
											String o22 = ((UserBookVO) o2).getBookTitle();
											return super.compare(o11, o22);
										}
									});

								}
							} else {
								list = new ArrayList<IBook>();
								list.add(book2);
								groupedBooks.put(book2.getBookCollectionID(), list);
							}
						}
					}
					// The first book of each group stands for the whole collection; it carries the
					// group only when the group has more than one book.
					for (Integer key : groupedBooks.keySet()) {
						ArrayList<IBook> grouped = groupedBooks.get(key);
						if (grouped.size() > 1) {
							grouped.get(0).setBookCollections(grouped);
						}
						sampleBookList.put(key, grouped.get(0));
					}
					HashMap<Long, UserCategoryVO> existingPreparedCategories = new HashMap<Long, UserCategoryVO>();
					for (Integer key : sampleBookList.keySet()) {
						IBook book = sampleBookList.get(key);
						// a collection whose books lie in different categories goes under "my collection"
						boolean hasMultipleCollections = false;
						if (book.getBookCollections().size() > 1) {
							// Comparing neighbours is enough, since any two differing category ids
							// imply some adjacent pair differs. Example: ids 3, 3, 4 differ at the
							// last pair, so the collection goes under category id 999.
							for (int i = 0; i < book.getBookCollections().size() - 1; i++) {
								if (book.getBookCollections().get(i).getCategoryID() != book.getBookCollections().get(i + 1).getCategoryID()) {
									hasMultipleCollections = true;
									break;
								}
							}
						}
						UserCategoryVO categoryVO = new UserCategoryVO();
						if (hasMultipleCollections) {
							categoryVO.setCategoryId(999);
							categoryVO.setCategoryName(ctx.getResources().getString(R.string.my_collection));
						} else {
							categoryVO.setCategoryName(book.getCategoryName());
							categoryVO.setCategoryId(book.getCategoryID());
						}

						// Representatives that share a category id are merged into one
						// UserCategoryVO.
						if (existingPreparedCategories.containsKey(categoryVO.getCategoryId())) {
							UserCategoryVO userCategoryVO = existingPreparedCategories.get(categoryVO.getCategoryId());
							ArrayList<UserBookVO> categoryBooks = userCategoryVO.getCategoryBooks();
							categoryBooks = categoryBooks != null ? categoryBooks : new ArrayList<UserBookVO>();
							categoryBooks.add((UserBookVO) book);
							userCategoryVO.setCategoryBooks(categoryBooks);
						} else {
							ArrayList<UserBookVO> categoryBooks = new ArrayList<UserBookVO>();
							categoryBooks.add((UserBookVO) book);
							categoryVO.setCategoryBooks(categoryBooks);
							existingPreparedCategories.put(categoryVO.getCategoryId(), categoryVO);
						}
					}
					// Categories come out in HashMap key order, which is unspecified, so callers
					// needing an order must sort the result.
					for (Long categoryId : existingPreparedCategories.keySet()) {
						ArrayList<UserBookVO> categoryBooks = existingPreparedCategories.get(categoryId).getCategoryBooks();
						if (categoryBooks.size() > 1) {
							Collections.sort(categoryBooks, new AlphanumComparator() {
								@Override
								public int compare(Object o1, Object o2) {
									// A book with an empty collection list is ordered by its own
									// title; a collection representative is ordered by its
									// collection title.
									String o11 = ((UserBookVO) o1).getBookCollections().size() < 1 ? ((UserBookVO) o1).getBookTitle() : ((UserBookVO) o1).getBookCollectionTitle();
									String o22 = ((UserBookVO) o2).getBookCollections().size() < 1 ? ((UserBookVO) o2).getBookTitle() : ((UserBookVO) o2).getBookCollectionTitle();
									return super.compare(o11, o22);
								}
							});
						}
						allCategoroies.add(existingPreparedCategories.get(categoryId));
					}

				}
			}
			return allCategoroies;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	@Override
	public void viewAllBooksUnderCategory(String category) {
		if (mCategoryPager != null) {
			// The name must be in categoryMap; for an unknown name get returns null, and unboxing
			// it throws NullPointerException.
			mCategoryPager.setCurrentItem(categoryMap.get(category));
		}
	}

	public void openBookFromSearch(UserBookVO userCategoryVO) {

		if (bookShelfTabFragment != null)
			bookShelfTabFragment.openBookFromSearch(userCategoryVO);

	}

	/**
	 * Rebuilds the current tab once a fragment exists and the tab is not index 0. If a language is
	 * selected, the current tab is rebuilt again, so both steps can run on one change.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		if (bookShelfTabFragment != null)
			if (mCategoryPager.getCurrentItem() != 0 && GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName()) != null) {
				ArrayList<UserCategoryVO> newVoList = getUserCategoryVoListForTab(mCategoryPager.getCurrentItem());
				((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName())).refreshCategoryAdapter(newVoList);

			}
		if (GlobalDataManager.getInstance().getSelectedLanguage() != null && !GlobalDataManager.getInstance().getSelectedLanguage().isEmpty()) {
			ArrayList<UserCategoryVO> newVoList = getUserCategoryVoListForTab(mCategoryPager.getCurrentItem());
			if (((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName())) != null) {
				((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName())).refreshCategoryAdapter(newVoList);
			}
			// For the nanoq_greenland client with a locale set, that locale is written into the
			// new configuration and made the default, then applied to the resources.
			if (ctx.getResources().getBoolean(R.bool.is_nanoq_greenland) && mLocale != null) {
				newConfig.locale = mLocale;
				Locale.setDefault(mLocale);
				ctx.getResources().updateConfiguration(newConfig, ctx.getResources().getDisplayMetrics());
			}
		}

	}

	public void moveToAllCategory(String bookCollectionCategotyName) {
		if (mCategoryPager != null) {
			// Same lookup as viewAllBooksUnderCategory, so the name must be a current tab name.
			mCategoryPager.setCurrentItem(categoryMap.get(bookCollectionCategotyName));
		}
	}

	/**
	 * Rebuilds and pushes the rows of the visible tab, but only when its fragment is registered.
	 */
	public void refreshCurrentTabFragment() {
		if (mCategoryPager != null && userCategorylist != null) {
			if (((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName())) != null) {
				ArrayList<UserCategoryVO> newVoList = getUserCategoryVoListForTab(mCategoryPager.getCurrentItem());
				((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(userCategorylist.get(mCategoryPager.getCurrentItem()).getCatagoryName())).refreshCategoryAdapter(newVoList);
			}
		}

	}
}
