/*
 * Carries the result of a category fetch. It holds a success flag, an error and two category
 * lists, one of UserCategoryVO and one of IUserCategory. Callers fill each part in through its
 * setter and then read it back, and the response always reports FETCH_CATEGORY_REQUREST as its
 * type.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import java.util.ArrayList;

/**
 * The user's book categories after sign-in.
 */
public class FetchCategoryResponse implements IServiceResponse {

	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Each list is null until its setter runs, and setting one list leaves the other untouched.
	 */
	private ArrayList<UserCategoryVO> categoryObjList;
	private ArrayList<IUserCategory> categoryObjIUserCatList;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST;
	}

	@Override
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public ServiceException getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(ServiceException errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Returns the stored list itself, so any change a caller makes shows through this response.
	 */
	public ArrayList<UserCategoryVO> getCategoryObjList() {
		return categoryObjList;
	}

	public void setCategoryObjList(ArrayList<UserCategoryVO> categoryObjList) {
		this.categoryObjList = categoryObjList;
	}

	/**
	 * Returns the stored list itself, not a copy, and null if setCategoryObjIUserCatList was never
	 * called.
	 */
	public ArrayList<IUserCategory> getCategoryObjIUserCatList() {
		return categoryObjIUserCatList;
	}

	public void setCategoryObjIUserCatList(ArrayList<IUserCategory> categoryObjIUserCatList) {
		this.categoryObjIUserCatList = categoryObjIUserCatList;
	}
}
