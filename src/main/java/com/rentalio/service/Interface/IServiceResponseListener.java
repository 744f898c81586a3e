package com.rentalio.service.Interface;

import com.rentalio.service.exception.ServiceException;

/**
 * UI side callback of KitabooServiceAdapter; both methods run on the main thread. The exception
 * may be null when the request gave no parsable error.
 */
public interface IServiceResponseListener {
    void requestCompleted(IServiceResponse response);
    void requestErrorOccured(ServiceException exception);
}
