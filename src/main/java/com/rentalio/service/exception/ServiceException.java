package com.rentalio.service.exception;

import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.util.JsonMapper;

import java.util.HashMap;

import org.json.JSONObject;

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

    /**
     * What a request reports for the error NetworkRequest hands it: a connection failure by name
     * (ConnectTimeoutException 1001, SocketTimeoutException 1002, Exception 1003), else the server's
     * error body (responseCode, responseMsg, invalidFields). A body that can't be read counts as Exception.
     */
    public static ServiceException fromError(String error, SERVICETYPES type) {
        String[][] connection = {{"ConnectTimeoutException", "SERVER_CONNECTIONEXCEPTION"},
                {"SocketTimeoutException", "SERVER_SOCKETTIMEOUTEXCEPTION"}, {"Exception", "SERVER_UNKNOWNEXCEPTION"}};
        for (int i = 0; i < connection.length; i++) {
            if (error.equalsIgnoreCase(connection[i][0])) {
                HashMap<String, Integer> errorCode = new HashMap<String, Integer>();
                errorCode.put("connectionerror", 1001 + i);
                return new ServiceException(1, connection[i][1], type, errorCode);
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(error);
            HashMap errorCode = jsonObject.has("invalidFields")
                    ? (HashMap) JsonMapper.toMap(jsonObject.getJSONObject("invalidFields"))
                    : new HashMap<String, Integer>();
            return new ServiceException(jsonObject.getInt("responseCode"),
                    jsonObject.has("responseMsg") ? jsonObject.getString("responseMsg") : "", type, errorCode);
        } catch (Exception exception) {
            return fromError("Exception", type);
        }
    }
}
