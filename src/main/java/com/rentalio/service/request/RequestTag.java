/*
 * Empty marker type that identifies a finished request to RequestCallback.
 */
package com.rentalio.service.request;

public interface RequestTag {
}
