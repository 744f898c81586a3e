package com.rentalio.kitaboocloud.model;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.service.datamodel.UserBookVO;

import java.util.ArrayList;

/**
 * The signed-in user's books: the whole collection as stored, and the book handed to a preview
 * screen (which gets only its id in the intent).
 */
public class BookManager {

	private final Context mContext;
	private IBook mBookFromCategoryToPreview;
	private IBook mBookWithMobileBookColl;

	public BookManager(Context context) {
		mContext = context;
	}

	/**
	 * The user's books as the database has them (a book of two categories comes once per
	 * category).
	 */
	public ArrayList<UserBookVO> getBookCollection() {
		ArrayList<UserBookVO> books = new ArrayList<UserBookVO>();
		for (IBook book : DBController.getInstance(mContext).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(mContext).getUserVO().getUserID())) {
			books.add((UserBookVO) book);
		}
		return books;
	}

	/**
	 * A failed request for the user's books: the server's reason is shown.
	 */
	public void requestErrorOccured(Constants.SERVICETYPES type, com.rentalio.service.exception.ServiceException e) {
		int code = e != null && e.getInvalidFields() != null && !e.getInvalidFields().isEmpty() ? e.getInvalidFields().values().iterator().next() : 0;
		DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, code), Toast.LENGTH_LONG, Gravity.CENTER);
	}

	public void setBookFromCategoryToPreview(IBook book) {
		mBookFromCategoryToPreview = book;
	}

	public IBook getBookFromCategoryToPreview() {
		return mBookFromCategoryToPreview;
	}

	/**
	 * A collection's book, with its collection's books filled, for the phone's collection preview.
	 */
	public void setBookWithMobileBookColl(IBook book) {
		mBookWithMobileBookColl = book;
	}

	public IBook getBookWithMobileBookColl() {
		return mBookWithMobileBookColl;
	}
}
