/*
 * Holds one bookshelf category: its id and name, read through IUserCategory, plus a book count and
 * a list of books, each stored as set.
 */
package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.service.datamodel.UserBookVO;

import java.util.ArrayList;

/**
 * One category of the user's bookshelf, as the categories request lists it: its name and how many
 * books (and collections) it holds.
 */
public class UserCategoryVO implements IUserCategory {

	private String categoryName;
	private long categoryId;
	/**
	 * Set on its own and never derived from categoryBooks, so it can differ from that list's size.
	 */
	private long numberOfBooks;
	private ArrayList<UserBookVO> categoryBooks;

	@Override
	public String getCatagoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	@Override
	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public long getNoOfBooks() {
		return numberOfBooks;
	}

	public void setNumberOfBooks(long numberOfBooks) {
		this.numberOfBooks = numberOfBooks;
	}

	public ArrayList<UserBookVO> getCategoryBooks() {
		return categoryBooks;
	}

	public void setCategoryBooks(ArrayList<UserBookVO> categoryBooks) {
		this.categoryBooks = categoryBooks;
	}

	/**
	 * Delegates to setCategoryBooks, so getCategoryBooks returns the passed list itself whichever
	 * setter stored it.
	 */
	public void setBooks(ArrayList<UserBookVO> books) {
		setCategoryBooks(books);
	}
}
