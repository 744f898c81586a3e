package com.rentalio.kitaboocloud.interfaces;

/**
 * A bookshelf category of the signed-in user.
 */
public interface IUserCategory {

	String getCatagoryName();

	long getCategoryId();
}
