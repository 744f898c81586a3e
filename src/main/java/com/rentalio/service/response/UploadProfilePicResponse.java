/*
 * Holds the result of a profile picture upload: the success flag, the error, the stored picture
 * URL and the user's first and last name. The picture URL and names are plain strings that stay
 * null until their setters run.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * Reply to the profile picture upload: the stored picture URL and the names.
 */
public class UploadProfilePicResponse implements IServiceResponse {

	/**
	 * Starts false, so an unfilled response reads as failed.
	 */
	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Kept as the server's text; nothing here checks that it is a valid URL.
	 */
	private String profilePicUrl;
	private String firstName;
	private String lastName;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.UPLOAD_PROFILE_PIC;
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

	public String getProfilePicUrl() {
		return profilePicUrl;
	}

	public void setProfilePicUrl(String profilePicUrl) {
		this.profilePicUrl = profilePicUrl;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
}
