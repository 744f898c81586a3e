/*
 * Declares the bookshelf's server calls. Every call except backgroundSync takes a listener that
 * receives either the response or the error. Parameter order varies from call to call, for example
 * bookId before or after the token.
 */
package com.rentalio.services.interfaces;

import com.rentalio.services.listener.IServiceResponseListener;

import org.json.JSONObject;

/**
 * The server calls the bookshelf makes, as KitabooServiceAPI.getServiceAdapter hands them out.
 */
public interface IServiceInterFaceAdapter {

	void login(String email, String password, IServiceResponseListener listener);

	void fetchCategory(String token, IServiceResponseListener listener);

	void refreshUserToken(String token, String callbackType, IServiceResponseListener listener);

	void recentlyViewedBooksOnBookshelf(String token, IServiceResponseListener listener);

	void BookLicenceRelease(String token, long bookId, String type, IServiceResponseListener listener);

	void saveSessionHistoryForMutipleBooksRequest(String token, JSONObject sessionHistory, IServiceResponseListener listener);

	/**
	 * The only call with no listener, so its caller gets no result or error back.
	 */
	void backgroundSync(long bookId, long userId);

	void getUserBookDownload(long bookId, String token, String type, IServiceResponseListener listener);

	void markFavouriteBookslist(String token, long bookId, IServiceResponseListener listener);

	/**
	 * Takes bookId before token, the reverse of markFavouriteBookslist.
	 */
	void unMarkFavouriteBooklist(long bookId, String token, IServiceResponseListener listener);

	void resetPasswordOfUser(String email, IServiceResponseListener listener);
}
