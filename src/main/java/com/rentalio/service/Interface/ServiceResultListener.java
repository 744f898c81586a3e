/*
 * Hooks fired when a request finishes, giving the request through a soft reference along with the
 * response listener.
 */
package com.rentalio.service.Interface;

import java.lang.ref.SoftReference;

public interface ServiceResultListener {

    void requestCompleted(SoftReference<ServiceRequest> requestRef, IServiceResponseListener responseListener);

    void requestErrorOccured(SoftReference<ServiceRequest> requestRef, IServiceResponseListener responseListener);
}
