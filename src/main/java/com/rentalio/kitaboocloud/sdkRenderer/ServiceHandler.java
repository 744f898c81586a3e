package com.rentalio.kitaboocloud.sdkRenderer;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.adapter.KitabooServiceAdapter;

/**
 * The bookshelf's entry to the SDK requests: each call hands its arguments to a
 * KitabooServiceAdapter made for this client id, in the order the adapter takes them.
 */
public class ServiceHandler {

    private KitabooServiceAdapter mServiceAdapter;

    public ServiceHandler(Context context, String clientId) {
        mServiceAdapter = new KitabooServiceAdapter(context, clientId);
    }

    /**
     * Details of one book found by search; the reply keeps the whole book JSON.
     */
    public void elasticSearchFetchBookByBookIdRequest(long bookId, String assetType, String userToken, String clientId,
                                                      IServiceResponseListener listener) {
        mServiceAdapter.elasticSearchFetchBookByBookIdRequest(bookId, assetType, userToken, clientId, listener);
    }

    /**
     * One page (books from..to) of a collection in a category.
     */
    public void FetchBooksForCollectionRequest(String userToken, String categoryName, String collectionTitle, int from, int to,
                                               String clientId, IServiceResponseListener listener) {
        mServiceAdapter.FetchBooksForCollectionRequest(categoryName, clientId, userToken, from, to, collectionTitle, listener);
    }

    public void fetchBookLastVisitedFolio(IServiceResponseListener listener, String userToken, long bookId) {
        mServiceAdapter.fetchBookLastVisitedFolio(listener, userToken, bookId);
    }
}
