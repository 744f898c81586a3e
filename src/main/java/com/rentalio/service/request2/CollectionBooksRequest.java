/*
 * Fetches one page of books in a named collection with a GET call. The reply is kept two ways: as
 * the raw JSON string, and as a list of UserBookVO objects built by books. The category,
 * collection title, page bounds and client id go in the query string. handleSuccess reads the
 * optional category object for the book count and the book list. Any JSON failure marks the
 * FetchBooksForCollectionResponse as failed, though fields set before the failure stay set.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.device.identity.DeviceIdentity;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.datamodel.UserBookVO;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.constants.ServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class CollectionBooksRequest implements ServiceRequest {

    private NetworkRequest call;
    private FetchBooksForCollectionResponse response;

    public CollectionBooksRequest(Context context, String deviceId, String clientId, String userToken, int from, int to, String categoryName, String collectionTitle) {
        // Category and collection title go through DeviceIdentity.encode, while from, to and
        // clientId are appended as they are; from=0, to=10 gives "&from=0&to=10&clientID=...".
        final String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format(ServiceConstants.SERVICE_FETCH_BOOKS_FOR_COLLECTION, deviceId)
                + "?categoryName=" + DeviceIdentity.encode(categoryName) + "&collectionTitle=" + DeviceIdentity.encode(collectionTitle)
                + "&from=" + from + "&to=" + to + "&clientID=" + clientId;
        call = new NetworkRequest(url, context);
        call.addHeader("usertoken", userToken);
    }

    @Override
    public NetworkRequest getNetworkCall() {
        return call;
    }

    @Override
    public SERVICETYPES getServiceType() {
        return SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION;
    }

    @Override
    public HttpMethod getRequestPayload() {
        return HttpMethod.GET;
    }

    @Override
    public boolean isSuccess(String response) {
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            success = jsonObject.getString("responseCode").equalsIgnoreCase("200");
        } catch (JSONException e) {
            success = false;
        }
        return success;
    }

    @Override
    public boolean shouldRetry() {
        return false;
    }

    @Override
    public void prepareRetry() {
    }

    @Override
    public void handleSuccess(String response) {
        this.response = new FetchBooksForCollectionResponse();
        try {
            JSONObject jsonObject = new JSONObject(response);
            this.response.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));
            // The raw reply is stored before the category is parsed, so it survives a later
            // failure in books.
            this.response.setmBookResponse(jsonObject.toString());
            // Without a category object the count and book list are left unset, but success still
            // follows responseCode.
            JSONObject category = jsonObject.optJSONObject("category");
            if (category != null) {
                // Defaults to 0 when numberOfBooks is missing.
                this.response.setCollectionCountIfGroupColl(category.optLong("numberOfBooks"));
                // The top-level timestamp is passed down so every book of this page carries the
                // same one.
                this.response.setBooksObj(books(jsonObject.optString("timestamp"), category.optJSONArray("bookList")));
            }
        } catch (JSONException jsonException) {
            this.response.setSuccess(false);
        } catch (Exception exception) {
        }
    }

    /**
     * The page's books as the shelf stores them: a book entry is {encryption, classAssociation,
     * book:{id, isbn, title, ..., formats:[{name}], assetType, collection fields}}. A format name
     * the app does not know gives DEFAULT.
     */
    private static ArrayList<IBook> books(String timestamp, JSONArray bookList) throws JSONException {
        ArrayList<IBook> books = new ArrayList<IBook>();
        // A null bookList skips the loop and gives an empty list, not null.
        for (int i = 0; bookList != null && i < bookList.length(); i++) {
            JSONObject entry = bookList.getJSONObject(i);
            // Each entry must hold a "book" object and each book an "id"; if either is missing, a
            // JSONException ends parsing and the response is marked failed.
            JSONObject book = entry.getJSONObject("book");
            UserBookVO vo = new UserBookVO();
            vo.setId(book.getLong("id"));
            vo.setBookISBN(book.optString("isbn"));
            vo.setBookTitle(book.optString("title"));
            vo.setAuthorName(book.optString("author"));
            vo.setDescription(book.optString("description"));
            vo.setCategoryName(book.optString("category"));
            vo.setThumbURI(book.optString("thumbURL"));
            vo.setBookPages(book.optInt("pages"));
            vo.setFavourite(book.optString("favourite", "false"));
            vo.setUpdatedBookVersion(book.optString("version"));
            // Both version fields start from the same server value, so a freshly fetched book
            // shows no pending update.
            vo.setPreviousBookVersion(book.optString("version"));
            // Only a type of exactly 2 marks the book prepacked; a missing type reads as 0.
            vo.setPrepackedBook(book.optInt("type") == 2);
            vo.setBookAssetType(book.optString("assetType", null));
            // an online book (e.g. a YouTube video) names its mode, source and address
            vo.setBookMode(book.optString("MODE", null));
            vo.setBookSource(book.optString("SOURCE", null));
            vo.setBookFilePath(book.optString("FILE_PATH", null));
            JSONArray formats = book.optJSONArray("formats");
            // Only the first format's name is used; no formats gives "", which matches no
            // constant.
            String format = formats != null && formats.length() > 0 ? formats.getJSONObject(0).optString("name") : "";
            vo.setBookType(EBookType.DEFAULT);
            // Matching is exact and case-sensitive against the enum constant names, so a name
            // differing only in case stays DEFAULT.
            for (EBookType type : EBookType.values()) {
                if (type.name().equals(format)) {
                    vo.setBookType(type);
                }
            }
            vo.setBookCollectionType(book.optString("collectionType", null));
            // When collectionID is absent it falls back to getBookID() cast to int, so an id past
            // int range wraps.
            vo.setBookCollectionID(book.optInt("collectionID", (int) vo.getBookID()));
            vo.setBookCollectionTitle(book.optString("collectionTitle", null));
            vo.setBookCollectionThumbnail(book.optString("collectionThumbnail", null));
            // The book's own encryption flag wins; the entry-level flag is the fallback, and false
            // applies when neither is present.
            vo.setBookEncrypt(book.optBoolean("encryption", entry.optBoolean("encryption")));
            vo.setClassAssociated(entry.optBoolean("classAssociation"));
            // The class list is kept as its JSON text, or null when the book has none.
            vo.setClassJsonList(book.has("classList") ? book.getJSONArray("classList").toString() : null);
            vo.setBookTimestamp(timestamp);
            books.add(vo);
        }
        return books;
    }

    @Override
    public IServiceResponse getResponse() {
        return response;
    }

    @Override
    public void handleError(String error) {
        response = new FetchBooksForCollectionResponse();
        response.setSuccess(false);
        response.setErrorMessage(ServiceException.fromError(error, getServiceType()));
    }
}
