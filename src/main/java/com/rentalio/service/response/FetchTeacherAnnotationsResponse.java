package com.rentalio.service.response;

import com.rentalio.customui.datamodel.FetchTeacherAnnotationVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

public class FetchTeacherAnnotationsResponse implements IServiceResponse{

	/*
	 * Class variables
	 */
	private boolean success = false;
	private ServiceException errorMessage;
	private ArrayList<FetchTeacherAnnotationVO> listOfAnnotations;
	
	public FetchTeacherAnnotationsResponse() {
		// The field is still null here. Passing an empty list keeps the clear branch below from
		// running on it.
		setListOfAnnotataion(new ArrayList<FetchTeacherAnnotationVO>());
	}

	/**
	 * Handles response service request type.
	 * 
	 * @return service request type
	 */
	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCHTEACHERANNOTATIONS;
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
	 * Sets success flag.
	 * 
	 * @param setSuccess
	 */
	public void setSuccess(boolean setSuccess) {
		this.success = setSuccess;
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

	public ArrayList<FetchTeacherAnnotationVO> getListOfAnnotataion() {
		return listOfAnnotations;
	}

	public void setListOfAnnotataion(ArrayList<FetchTeacherAnnotationVO> annotatationList) {
		// A non-empty argument other than the list already held first empties the list held so
		// far, in place, so any code still holding that old list sees it emptied. An empty
		// argument skips the clear. A null argument throws NullPointerException.
		if(annotatationList.size() > 0 && annotatationList != listOfAnnotations){
			listOfAnnotations.clear();
		}
		listOfAnnotations = annotatationList;
	}

}
