/*
 * Turns the bookshelf's server calls into requests and runs each one on one of two paths, chosen
 * by the request's static type through the execute overloads. Bookshelf IServiceRequest objects go
 * through a fresh ServerInterface and reach the listener as built. SDK ServiceRequest objects go
 * through the shared RequestManager, and their reply is converted with toServicesResponse and
 * their error with toServiceException. Both paths end in deliver or in the listener's
 * requestErrorOccured. The device id and client id are fixed at construction and reused by the
 * requests.
 */
package com.rentalio.services.adapter;

import android.content.Context;
import android.net.Uri;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.Interface.ServiceResultListener;
import com.rentalio.service.manager.RequestManager;
import com.rentalio.service.request2.BookDownloadRequest;
import com.rentalio.service.request2.LoginRequest;
import com.rentalio.service.request2.RecentlyViewedBooklistRequest;
import com.rentalio.service.request2.RefreshUserTokenRequest;
import com.rentalio.service.request2.ResetPasswordRequest;
import com.rentalio.services.connector.ServerInterface;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceInterFaceAdapter;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.requests.FetchCategoryRequest;
import com.rentalio.services.kitaboo.requests.FetchCollaborationDataRequest;
import com.rentalio.services.kitaboo.requests.MarkFavouriteBookRequest;
import com.rentalio.services.kitaboo.requests.SaveBookLicenceReleaseRequest;
import com.rentalio.services.kitaboo.requests.SaveCollaborationDataRequest;
import com.rentalio.services.kitaboo.requests.SaveSessionHistoryForMutipleBooksRequest;
import com.rentalio.services.kitaboo.requests.UnMarkFavouriteBookRequest;
import com.rentalio.services.kitaboo.response.BookDownloadServiceResponse;
import com.rentalio.services.kitaboo.response.FetchCollaborationResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.kitaboo.response.RecentlyViewedBookshelfResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.kitaboo.response.ResetPasswordServiceResponse;
import com.rentalio.services.listener.IServiceAdapterResponseListener;
import com.rentalio.services.listener.IServiceResponseListener;
import com.rentalio.services.listener.RequestCompleteListener;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bookshelf's server calls. Calls with a bookshelf request run it through ServerInterface;
 * the others run the SDK's request through RequestManager and hand the listener the bookshelf's
 * view of its response. Each call reports to the listener passed with it.
 */
public class KitabooServiceAdapter implements IServiceInterFaceAdapter, RequestCompleteListener {

	private Context mContext;
	/**
	 * Read once in the constructor from Utils.getDeviceId and passed unchanged to each request
	 * constructor that takes a device id.
	 */
	private String DEVICE_ID;
	/**
	 * Sent only with login and the recently viewed list request.
	 */
	private String CLIENT_ID;

	/**
	 * The context is kept for the object's lifetime and handed to every request, runner and
	 * database lookup made here.
	 */
	public KitabooServiceAdapter(Context context, String clientId) {
		mContext = context;
		CLIENT_ID = clientId;
		DEVICE_ID = Utils.getDeviceId(context);
	}

	@Override
	public void login(String email, String password, IServiceResponseListener listener) {
		execute(new LoginRequest(mContext, email, password, DEVICE_ID, CLIENT_ID), listener);
	}

	@Override
	public void fetchCategory(String token, IServiceResponseListener listener) {
		execute(new FetchCategoryRequest(mContext, DEVICE_ID, token), listener);
	}

	/**
	 * callbackType is the SERVICETYPES name of the request that met the expired token; the
	 * response carries it back so the caller can send that request again.
	 */
	@Override
	public void refreshUserToken(String token, String callbackType, IServiceResponseListener listener) {
		execute(new RefreshUserTokenRequest(mContext, DEVICE_ID, callbackType, token), listener);
	}

	@Override
	public void recentlyViewedBooksOnBookshelf(String token, IServiceResponseListener listener) {
		execute(new RecentlyViewedBooklistRequest(mContext, DEVICE_ID, token, CLIENT_ID), listener);
	}

	@Override
	public void BookLicenceRelease(String token, long bookId, String type, IServiceResponseListener listener) {
		// This request takes the token before DEVICE_ID, the reverse of most request constructors
		// called in this class, so keep the order when editing.
		execute(new SaveBookLicenceReleaseRequest(mContext, token, DEVICE_ID, bookId, type), listener);
	}

	@Override
	public void saveSessionHistoryForMutipleBooksRequest(String token, JSONObject sessionHistory, IServiceResponseListener listener) {
		execute(new SaveSessionHistoryForMutipleBooksRequest(mContext, DEVICE_ID, token, sessionHistory), listener);
	}

	/**
	 * When a book is on the device: the signed-in user's shared notes of the book go to their
	 * receivers, and what others shared with the user in it is kept in the reader's database.
	 */
	@Override
	public void backgroundSync(final long bookId, final long userId) {
		// Looks the book up by user and book id together; if the user has no record of the book,
		// the sync ends with nothing sent.
		IBook book = DBController.getInstance(mContext).getManager().getAllBooksByUserIDAndBookId(userId, bookId);
		if (book == null) {
			return;
		}
		// Both requests carry this signed-in user from UserController, not the userId argument;
		// only the database calls use userId.
		UserVO user = UserController.getInstance(mContext).getUserVO();
		// One listener serves both requests. It acts only on a successful
		// FetchCollaborationResponse, so the save reply and every error are dropped.
		IServiceResponseListener shared = new IServiceResponseListener() {
			@Override
			public void requestCompleted(IServiceResponse response) {
				if (response instanceof FetchCollaborationResponse && response.isSuccess()) {
					// Stores the fetched list under the userId and bookId the sync was started
					// with, captured from the final parameters.
					DatabaseManager.getInstance(mContext).saveCollaborationData(userId, bookId, ((FetchCollaborationResponse) response).getFetchCollabList());
				}
			}

			@Override
			public void requestErrorOccured(ServiceException exception) {
			}
		};
		// The save is sent only when the note data's length is above zero; an empty result skips
		// the save, but the fetch below still runs.
		if (DatabaseManager.getInstance(mContext).getAllNoteDataForCollabService(userId, bookId).length() > 0) {
			execute(new SaveCollaborationDataRequest(mContext, book, user), shared);
		}
		// The fetch runs whether or not a save was sent and always asks from DEFAULT_TIME_STAMP,
		// percent-encoded by Uri.encode, never from a stored timestamp.
		execute(new FetchCollaborationDataRequest(mContext, book, user, Uri.encode(com.rentalio.commons.Constants.Constants.DEFAULT_TIME_STAMP)), shared);
	}

	@Override
	public void getUserBookDownload(long bookId, String token, String type, IServiceResponseListener listener) {
		execute(new BookDownloadRequest(mContext, bookId, token, DEVICE_ID, type), listener);
	}

	@Override
	public void markFavouriteBookslist(String token, long bookId, IServiceResponseListener listener) {
		execute(new MarkFavouriteBookRequest(mContext, DEVICE_ID, token, bookId), listener);
	}

	@Override
	public void unMarkFavouriteBooklist(long bookId, String token, IServiceResponseListener listener) {
		// The parameters come as bookId then token, the reverse of markFavouriteBookslist; the
		// request itself takes token then bookId.
		execute(new UnMarkFavouriteBookRequest(mContext, DEVICE_ID, token, bookId), listener);
	}

	@Override
	public void resetPasswordOfUser(String email, IServiceResponseListener listener) {
		execute(new ResetPasswordRequest(mContext, DEVICE_ID, email), listener);
	}

	/**
	 * Does nothing; this class acts on results only through the listener added in execute.
	 */
	@Override
	public void requestDidFinishLoading(ServerInterface serverInterface, boolean success) {
	}

	/**
	 * Path for bookshelf requests. Each call gets its own ServerInterface, so no runner state is
	 * shared between calls.
	 */
	private void execute(IServiceRequest request, final IServiceResponseListener listener) {
		ServerInterface serverInterface = new ServerInterface(this, mContext);
		serverInterface.setRequest(request);
		serverInterface.addListener(new IServiceAdapterResponseListener() {
			@Override
			public void requestCompleted(SoftReference<IServiceRequest> request) {
				// Passes the response object the request built, unchanged, to the caller's
				// listener.
				deliver(listener, request.get().getData());
			}

			@Override
			public void requestErrorOccured(SoftReference<IServiceRequest> request) {
				IServiceResponse response = request.get().getData();
				// Hands on the error the request built, or null when no response object was made;
				// on this path the listener never gets the response itself.
				listener.requestErrorOccured(response == null ? null : response.getErrorMessage());
			}
		});
		// Started last, after the request and its listener are in place.
		serverInterface.fetchData();
	}

	/**
	 * Path for SDK requests. The shared RequestManager runs them, with null as the last argument;
	 * results come back through the ServiceResultListener given here.
	 */
	private void execute(ServiceRequest request, final IServiceResponseListener listener) {
		RequestManager.getInstance(mContext).execute(request, new ServiceResultListener() {
			@Override
			public void requestCompleted(SoftReference<ServiceRequest> request,
					com.rentalio.service.Interface.IServiceResponseListener unused) {
				// A signed reply that fails its check leaves the SDK response null.
				com.rentalio.service.Interface.IServiceResponse response = request.get().getResponse();
				// A null SDK response is passed on as a null response, not as an error, so
				// listeners must accept null in requestCompleted.
				deliver(listener, response == null ? null : toServicesResponse(response));
			}

			@Override
			public void requestErrorOccured(SoftReference<ServiceRequest> request,
					com.rentalio.service.Interface.IServiceResponseListener unused) {
				com.rentalio.service.Interface.IServiceResponse response = request.get().getResponse();
				// Converts the SDK error with toServiceException before handing it on.
				listener.requestErrorOccured(response == null ? null : toServiceException(response.getErrorMessage()));
			}
		}, null);
	}

	/**
	 * Shared by both paths. A JSONException thrown from the listener's requestCompleted is printed
	 * and swallowed, so the caller never sees it.
	 */
	private static void deliver(IServiceResponseListener listener, IServiceResponse response) {
		try {
			listener.requestCompleted(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static IServiceResponse toServicesResponse(com.rentalio.service.Interface.IServiceResponse response) {
		// Matched by concrete SDK class, in this order: login, token refresh, recently viewed
		// list, book download.
		if (response instanceof com.rentalio.service.response.LoginResponse) {
			return new LoginResponse((com.rentalio.service.response.LoginResponse) response);
		} else if (response instanceof com.rentalio.service.response.RefreshUserTokenResponse) {
			return new RefreshUserTokenResponse((com.rentalio.service.response.RefreshUserTokenResponse) response);
		} else if (response instanceof com.rentalio.service.response.RecentlyViewedBookshelfResponse) {
			return new RecentlyViewedBookshelfResponse((com.rentalio.service.response.RecentlyViewedBookshelfResponse) response);
		} else if (response instanceof com.rentalio.service.response.BookDownloadServiceResponse) {
			return new BookDownloadServiceResponse((com.rentalio.service.response.BookDownloadServiceResponse) response);
		}
		// Every reply not matched above is cast to the SDK ResetPasswordServiceResponse, so the
		// branches above must cover every other SDK reply type this adapter receives.
		return new ResetPasswordServiceResponse((com.rentalio.service.response.ResetPasswordServiceResponse) response);
	}

	/**
	 * The bookshelf's form of an SDK request's error: same message, type (matched by name) and
	 * invalid fields; null stays null.
	 */
	public static ServiceException toServiceException(com.rentalio.service.exception.ServiceException e) {
		if (e == null) {
			return null;
		}
		// The error code is always set to 0. valueOf needs a bookshelf SERVICETYPES constant with
		// exactly the same name as the SDK type, or it throws IllegalArgumentException.
		return new ServiceException(0, e.getMessage(), Constants.SERVICETYPES.valueOf(e.getResponseRequestType().name()),
				e.getInvalidFields());
	}
}
