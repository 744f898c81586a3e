package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.device.identity.DeviceIdentity;
import com.rentalio.services.constants.ServiceConstants;

/**
 * A category's book list for the insight bookshelf: the category is part of the path, a search
 * string is sent as searchText (as FavouriteBookListRequest sends it), and the request and its
 * reply are those of BookListByCategoryRequest.
 */
public class BookListByCategoryInsightRequest extends BookListByCategoryRequest {

    public BookListByCategoryInsightRequest(Context context, String deviceId, String userToken, int pageNumber, int bookCount, String categoryId, String searchString) {
        super(context, ServiceConstants.SERVICE_SERVER_ROOT + String.format(ServiceConstants.SERVICE_FETCH_BOOKLIST_PER_CATEGORY_FOR_INSIGHT, deviceId, DeviceIdentity.encode(categoryId))
                + "?pageNo=" + pageNumber + "&pageSize=" + bookCount
                + (searchString != null && !searchString.isEmpty() ? "&searchText=" + DeviceIdentity.encode(searchString) : ""), userToken);
    }
}
