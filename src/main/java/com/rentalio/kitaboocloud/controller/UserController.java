package com.rentalio.kitaboocloud.controller;

import android.content.Context;

import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.database.datamodels.UserSettingVO;
import com.rentalio.kitaboocloud.model.BookManager;
import com.rentalio.service.datamodel.UserBookVO;

/**
 * Holds the signed-in user and the user's settings for the whole app.
 */
public class UserController {

	private static UserController _instance;

	private final UserVO mUserVO = new UserVO();
	private final UserSettingVO mUserSettings = new UserSettingVO();
	private BookManager mBookManager;
	private UserBookVO mSelectedBook;

	public static UserController getInstance(Context context) {
		if (_instance == null) {
			_instance = new UserController();
			_instance.mBookManager = new BookManager(context.getApplicationContext());
		}
		return _instance;
	}

	private UserController() {
	}

	/**
	 * The signed-in user. It is the same object for the app's whole life: a new sign in fills it
	 * in place (fillUserVOFromResponse).
	 */
	public UserVO getUserVO() {
		return mUserVO;
	}

	public UserSettingVO getUserSettings() {
		return mUserSettings;
	}

	/**
	 * The user's books, and the book handed to a preview screen.
	 */
	public BookManager getBookManager() {
		return mBookManager;
	}

	/**
	 * The book the user opened last from the shelf.
	 */
	public void setSelectedBook(UserBookVO book) {
		mSelectedBook = book;
	}

	/**
	 * Copies the user the server sent on sign in into the held user.
	 */
	public void fillUserVOFromResponse(UserVO user) {
		mUserVO.setUserID(user.getUserID());
		mUserVO.setToken(user.getToken());
		mUserVO.setUserName(user.getUserName());
		mUserVO.setFirstName(user.getFirstName());
		mUserVO.setLastName(user.getLastName());
		mUserVO.setDisplayName(user.getDisplayName());
		mUserVO.setEmail(user.getEmail());
		mUserVO.setPassword(user.getPassword());
		mUserVO.setClientID(user.getClientID());
		mUserVO.setRoleName(user.getRoleName());
		mUserVO.setRoleID(user.getRoleID());
		mUserVO.setRoleDesc(user.getRoleDesc());
		mUserVO.setProfilePic(user.getProfilePic());
		mUserVO.setLogoUrl(user.getLogoUrl());
		mUserVO.setColor(user.getColor());
		mUserVO.setClientAuthToken(user.getClientAuth());
		mUserVO.setClientUserType(user.getClientUserType());
		mUserVO.setLoginTime(user.getLoginTime());
		mUserVO.setRegisteredFromServer(user.isRegisteredFromServer());
	}
}
