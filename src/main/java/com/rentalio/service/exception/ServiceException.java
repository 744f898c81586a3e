package com.rentalio.service.exception;

import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.HashMap;

/**
 * A request the server refused or that could not be made. invalidFields maps each field the
 * server named to its error code (103 = session expired); connection failures use the key
 * "connectionerror" with 1001-1003.
 */
public class ServiceException extends Exception {

    private int errorCode;
    private SERVICETYPES responseRequestType;
    private HashMap<String, Integer> invalidFields;

    public ServiceException(int errorCode, String message, SERVICETYPES responseRequestType,
                            HashMap<String, Integer> invalidFields) {
        super(message);
        this.errorCode = errorCode;
        this.responseRequestType = responseRequestType;
        this.invalidFields = invalidFields;
    }

    public SERVICETYPES getResponseRequestType() {
        return responseRequestType;
    }

    public HashMap<String, Integer> getInvalidFields() {
        return invalidFields;
    }
}
