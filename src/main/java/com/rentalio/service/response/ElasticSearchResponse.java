/*
 * Turns the search service result into an ElasticSearchResult: setSearchResult renders the given
 * JSONObject as text with toJsonString and lets Gson map it, and getSearchResult hands back that
 * object, which is null before the first call. The caller sets the success flag and
 * ServiceException separately, under ELASTIC_SEARCH_REQUEST.
 */
package com.rentalio.service.response;

import com.google.gson.Gson;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ElasticSearchPojo.ElasticSearchResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Class responsible for getting response from search service.
 */

public class ElasticSearchResponse implements IServiceResponse {
    private boolean success = false;
    private ElasticSearchResult searchResult;
    private ServiceException errorMessage;

    public ElasticSearchResult getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(JSONObject result) {
        Gson gson = new Gson();
        this.searchResult = gson.fromJson(toJsonString(result), ElasticSearchResult.class);
    }

    /**
     * Copies the serialised text's bytes through a ByteArrayInputStream, reading available()
     * bytes, which for that stream is the whole array, then decodes them as UTF-8; on IOException
     * it prints the trace and returns "". A null argument throws NullPointerException, which is
     * not caught.
     */
    private String toJsonString(JSONObject result) {
        String JsonString = "";
        try {
            String jsonText = result.toString();
            InputStream in = new ByteArrayInputStream(jsonText.getBytes());
            byte[] b = new byte[in.available()];
            in.read(b);
            in.close();
            JsonString = new String(b, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();

        }
        return JsonString;
    }

    @Override
    public SERVICETYPES getResponseRequestType() {
        return SERVICETYPES.ELASTIC_SEARCH_REQUEST;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public boolean isSuccess() {
        return this.success;
    }

    @Override
    public ServiceException getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(ServiceException errorMessage) {
        this.errorMessage = errorMessage;
    }
}
