/*
 * Carries the list of AnalyticsDataVo records from the fetch analytics service along with the
 * success flag and any ServiceException, reported under FETCHANALYTICSREQUEST.
 */
package com.rentalio.service.response;

import com.rentalio.customui.sharingSetting.AnalyticsDataVo;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

/**
 * This class is responsible for the response of the fetch analytics service.
 */

public class FetchAnalyticsServiceResponse implements IServiceResponse {
    /**
     * Starts false, so a response that is never marked reads as failed.
     */
    private boolean success = false;
    private ServiceException errorMessage;
    /**
     * Null until setListOfdata runs; the setter stores the caller's list reference, so changes to
     * that list appear through getListOfdata.
     */
    private ArrayList<AnalyticsDataVo> listOfData;

    @Override
    public SERVICETYPES getResponseRequestType() {
        return SERVICETYPES.FETCHANALYTICSREQUEST;
    }

    @Override
    public boolean isSuccess() {
        return this.success;
    }

    public void setSuccess(boolean isSuccess) {
        this.success = isSuccess;
    }

    public ArrayList<AnalyticsDataVo> getListOfdata() {
        return listOfData;
    }

    public void setListOfdata(ArrayList<AnalyticsDataVo> listOfdata) {
        this.listOfData = listOfdata;
    }

    @Override
    public ServiceException getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(ServiceException errorMessage) {
        this.errorMessage = errorMessage;
    }
}
