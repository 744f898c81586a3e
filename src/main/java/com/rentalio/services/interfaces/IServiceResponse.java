package com.rentalio.services.interfaces;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;

/**
 * What every bookshelf service response tells its listener.
 */
public interface IServiceResponse {

	Constants.SERVICETYPES getResponseRequestType();

	boolean isSuccess();

	ServiceException getErrorMessage();
}
