package com.rentalio.service.response;

import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

/**
 * Response class for fetch student data
 */
public class FetchStudentDataServiceResponse implements IServiceResponse{

	/*
	 * Class variables
	 */
	private boolean success = false;
	private ServiceException errorMessage;
	private ArrayList<UserPageVO> userpageList;
	
	public FetchStudentDataServiceResponse(){
		// Starts with an empty list, so getUserpageList returns a list rather than null unless
		// null is set later.
		setUserpageList(new ArrayList<UserPageVO>());
	}

	/**
	 * Handles response service request type.
	 * 
	 * @return service request type
	 */
	@Override
	public SERVICETYPES getResponseRequestType() {

		// Fixed tag returned for every instance, whatever the content.
		return SERVICETYPES.FETCHSTUDENTANNOTATIONS;
	}

	/**
	 * Sets success flag.
	 * 
	 * @param success
	 *            flag
	 */
	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * Checks if response is successfully received.
	 * 
	 * @return success flag
	 */
	@Override
	public boolean isSuccess() {

		return success;
	}

	/**
	 * Obtains error message text.
	 * 
	 * @return errorMessage object
	 */
	@Override
	public ServiceException getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Sets error message text.
	 * 
	 * @param errorMessage
	 *            object from {@link ServiceException}
	 */
	public void setErrorMessage(ServiceException errorMessage) {

		this.errorMessage = errorMessage;
	}

	public void setUserpageList(ArrayList<UserPageVO> list) {
		// Replaces the list by reference, with no copy or merge with the earlier list.
		this.userpageList = list;
		
	}

	public ArrayList<UserPageVO> getUserpageList() {
		return userpageList;
	}
}
