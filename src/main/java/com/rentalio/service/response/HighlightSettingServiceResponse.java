package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * Carries only the outcome of the highlight setting call: a success flag that starts false and an
 * optional ServiceException.
 */
public class HighlightSettingServiceResponse implements IServiceResponse {

	/**
	 * Null until setErrorMessage is called, including on success.
	 */
	private ServiceException errorMessage;

	/**
	 * Check true/false
	 */
	private boolean success = false;

	/**
	 * HighlightSettingServiceResponse Constructor
	 */
	public HighlightSettingServiceResponse() {
	}

	/**
	 * Method to get the service request type
	 * 
	 * @return SERVICETYPES
	 */
	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.HIGHLIGHTSETTING;
	}

	/**
	 * Method to check if response succeeded
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isSuccess() {
		return success;
	}

	/**
	 * Method to set success
	 * 
	 * @param setSuccess
	 */
	public void setSuccess(boolean setSuccess) {
		this.success = setSuccess;
	}

	/**
	 * Method to get error message
	 * 
	 * @return ServiceException
	 */
	@Override
	public ServiceException getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Method to set error message
	 * 
	 * @param errorMessage
	 */
	public void setErrorMessage(ServiceException errorMessage) {
		this.errorMessage = errorMessage;
	}
}
