/*
 * Wraps the book-service API calls behind one object. Each public method builds a request object
 * from the caller's arguments plus the stored context, client id and device id. It then hands that
 * request to the RequestManager singleton, together with this adapter as the result listener and
 * the caller's IServiceResponseListener. When a request ends, RequestManager calls
 * requestCompleted or requestErrorOccured here, and these pass the response or error message to
 * the listener that came back with the request. A few methods first read the local
 * DatabaseManager, either for the last annotation sync time or for collaboration note data that is
 * filtered and wrapped in JSON before upload.
 */
package com.rentalio.service.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.rentalio.bookreader.views.link.ScormVO;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.Interface.ServiceResultListener;
import com.rentalio.service.manager.RequestManager;
import com.rentalio.service.request2.AcceptCollaborationRequest;
import com.rentalio.service.request2.AppVersionRequest;
import com.rentalio.service.request2.BookDownloadRequest;
import com.rentalio.service.request2.BookInfoRequest;
import com.rentalio.service.request2.BookListByCategoryInsightRequest;
import com.rentalio.service.request2.BookListByCategoryRequest;
import com.rentalio.service.request2.BookListRequest;
import com.rentalio.service.request2.ChangePasswordRequest;
import com.rentalio.service.request2.CollaborationFetchRequest;
import com.rentalio.service.request2.CollaborationShareFetchRequest;
import com.rentalio.service.request2.CollectionBooksRequest;
import com.rentalio.service.request2.DownloadAllBooksRequest;
import com.rentalio.service.request2.ElasticSearchRequest;
import com.rentalio.service.request2.ExternalSecureUrlRequest;
import com.rentalio.service.request2.FavouriteBookListRequest;
import com.rentalio.service.request2.FetchBookClassAnalyticsRequest;
import com.rentalio.service.request2.FetchBookClassesRequest;
import com.rentalio.service.request2.FetchLastVisitedFolioRequest;
import com.rentalio.service.request2.HighlightSettingRequest;
import com.rentalio.service.request2.LoginRequest;
import com.rentalio.service.request2.MarkDeviceConsumedRequest;
import com.rentalio.service.request2.MarkDeviceReleaseRequest;
import com.rentalio.service.request2.PageTrackingRequest;
import com.rentalio.service.request2.ReadingSpeedRequest;
import com.rentalio.service.request2.RecentlyViewedBooklistRequest;
import com.rentalio.service.request2.RefreshBookListRequest;
import com.rentalio.service.request2.RefreshUserTokenRequest;
import com.rentalio.service.request2.ResetPasswordRequest;
import com.rentalio.service.request2.SaveCollaborationDataRequest;
import com.rentalio.service.request2.SaveTeacherAnnotationRequest;
import com.rentalio.service.request2.ScormDataRequest;
import com.rentalio.service.request2.SecureUrlRequest;
import com.rentalio.service.request2.StudentAnnotationRequest;
import com.rentalio.service.request2.SubmitAnnotationRequest;
import com.rentalio.service.request2.TeacherAnnotationRequest;
import com.rentalio.service.request2.UgcFetchRequest;
import com.rentalio.service.request2.UgcSyncRequest;
import com.rentalio.service.request2.UploadProfilePicRequest;
import com.rentalio.service.request2.UserSettingRequest;
import com.rentalio.service.request2.VimeoUrlRequest;
import com.rentalio.services.constants.ServiceConstants;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the entry point callers use and as the ServiceResultListener that RequestManager
 * reports back to, so no separate callback object is created per call.
 */
public class KitabooServiceAdapter implements IDestroyable, ServiceResultListener {

    /**
     * Set only by the two context-taking constructors; every request and every
     * RequestManager.getInstance and DatabaseManager.getInstance call in this class reads it.
     */
    private Context mContext;
    /**
     * Filled once from Utils.getDeviceId at construction and sent with most requests; the empty
     * default remains only with the no-argument constructor.
     */
    private String DEVICE_ID = "";
    private String CLIENT_ID = "";
    /**
     * Each request method stores its listener here before handing it to RequestManager, so the
     * field holds only the listener of the latest call; the two result callbacks do not read it
     * and use the listener RequestManager passes back with each result instead.
     */
    private IServiceResponseListener mResponseListener;

    /**
     * Leaves mContext null and both ids as empty strings, so any request built through such an
     * instance carries a null context and empty client and device ids.
     */
    public KitabooServiceAdapter() {

    }

    /**
     * suppose you want to connect dev server pass dev's servercontextroot or suppose you want to connect uat server please pass uat's servercontextroot
     *
     * @param mContext
     * @param CLIENT_ID
     * @param serverContextRoot
     */
    public KitabooServiceAdapter(Context mContext, String CLIENT_ID, String serverContextRoot) {

        this.mContext = mContext;
        this.CLIENT_ID = CLIENT_ID;
        // The device id is read once here, and later requests reuse this value rather than asking
        // Utils again.
        this.DEVICE_ID = Utils.getDeviceId(mContext);

        // SERVICE_SERVER_ROOT is a class-wide static, so this assignment overwrites a value shared
        // by every instance, and the two-argument constructor keeps whatever root was last set.
        ServiceConstants.SERVICE_SERVER_ROOT = serverContextRoot;

    }

    /**
     * Same as the three-argument form, but ServiceConstants.SERVICE_SERVER_ROOT is left untouched.
     */
    public KitabooServiceAdapter(Context mContext, String CLIENT_ID) {
        this.mContext = mContext;
        this.CLIENT_ID = CLIENT_ID;
        this.DEVICE_ID = Utils.getDeviceId(mContext);
    }

    public void fetchBookList(String userToken, boolean isFromUi, IServiceResponseListener responseListener) {

        this.mResponseListener = responseListener;
        // isFromUi is forwarded unchanged; the client id and device id come from the constructor,
        // so the caller supplies only the token and the flag.
        BookListRequest mBookListRequest = new BookListRequest(mContext, userToken, CLIENT_ID, DEVICE_ID, isFromUi);
        RequestManager.getInstance(mContext).execute(mBookListRequest, this, mResponseListener);

    }

    /**
     * @param mEmailID          emailId of the user
     * @param mPassword         password of the user which is used to enter in the application
     * @param responseListener
     */
    public void login(String mEmailID, String mPassword,
                      IServiceResponseListener responseListener) {

        this.mResponseListener = responseListener;
        // The argument order differs from BookListRequest: here the device id comes before the
        // client id.
        LoginRequest mLoginRequest = new LoginRequest(mContext, mEmailID, mPassword, DEVICE_ID, CLIENT_ID);


        RequestManager.getInstance(mContext).execute(mLoginRequest, this, mResponseListener);
    }

    public void refreshUserToken(String userId, String refreshToken, IServiceResponseListener responseListener) {

        this.mResponseListener = responseListener;
        // No client id is sent for a token refresh; the listener given to execute is the parameter
        // itself, the same object just stored in mResponseListener.
        RefreshUserTokenRequest mRefreshUserTokenRequest = new RefreshUserTokenRequest(mContext, DEVICE_ID, refreshToken, userId);
        RequestManager.getInstance(mContext).execute(mRefreshUserTokenRequest, this, responseListener);

    }

    public void applicationUpdate(IServiceResponseListener responseListener) {
        this.mResponseListener = responseListener;
        AppVersionRequest mAppVersionRequest = new AppVersionRequest(mContext, DEVICE_ID,
                CLIENT_ID);
        RequestManager.getInstance(mContext).execute(mAppVersionRequest, this, mResponseListener);
    }


    public void recentlyViewedBooksOnBookshelf(String userId, String pServiceToken, IServiceResponseListener mIServiceResponseListener) {

        this.mResponseListener = mIServiceResponseListener;
        RecentlyViewedBooklistRequest mRecentlyViewedBooklistRequest = new RecentlyViewedBooklistRequest(mContext, DEVICE_ID, userId, pServiceToken);
        RequestManager.getInstance(mContext).execute(mRecentlyViewedBooklistRequest, this, mResponseListener);

    }

    public void FetchBooksForCollectionRequest(String userId, String distributionId, String pServiceToken, int pageNo, int pageSize, String collectionId, IServiceResponseListener mIServiceResponseListener) {

        this.mResponseListener = mIServiceResponseListener;
        // pageNo and pageSize pass straight through without any range check in this adapter.
        CollectionBooksRequest mCollectionBooksRequest = new CollectionBooksRequest(mContext, DEVICE_ID, distributionId, pServiceToken, pageNo, pageSize, userId, collectionId);
        RequestManager.getInstance(mContext).execute(mCollectionBooksRequest, this, mResponseListener);

    }

    public void fetchBooklistAsPerCategory(String categoryId, String SubscribedClientId, int PageNumber, int BookCount, String userId, IServiceResponseListener mIServiceResponseListener) {

        this.mResponseListener = mIServiceResponseListener;
        // SubscribedClientId is a caller argument here rather than the stored CLIENT_ID, and
        // PageNumber and BookCount are passed without validation.
        BookListByCategoryRequest mBookListByCategoryRequest = new BookListByCategoryRequest(mContext, DEVICE_ID, SubscribedClientId, PageNumber, BookCount, categoryId, userId);
        RequestManager.getInstance(mContext).execute(mBookListByCategoryRequest, this, mResponseListener);


    }

    public void fetchBooklistAsPerCategoryForInsight(String categoryId, String userId, int PageNumber, int BookCount, String pSearchString, IServiceResponseListener mIServiceResponseListener) {

        this.mResponseListener = mIServiceResponseListener;
        // Same paging as fetchBooklistAsPerCategory, but with a search string and no subscribed
        // client id.
        BookListByCategoryInsightRequest mBookListByCategoryInsightRequest = new BookListByCategoryInsightRequest(mContext, DEVICE_ID, userId, PageNumber, BookCount, categoryId, pSearchString);
        RequestManager.getInstance(mContext).execute(mBookListByCategoryInsightRequest, this, mResponseListener);


    }


    public void fetchFavouriteBookList(String userId, String searchString, IServiceResponseListener mIServiceResponseListener) {

        this.mResponseListener = mIServiceResponseListener;
        FavouriteBookListRequest mFavouriteBookListRequest = new FavouriteBookListRequest(mContext, DEVICE_ID, searchString, userId);
        RequestManager.getInstance(mContext).execute(mFavouriteBookListRequest, this, mResponseListener);


    }

    public void elasticSearch(int pageNo, int pageSize, String endUserId, JSONArray itemsToSearchOn, JSONArray queryParams, String queryString, String searchStr, IServiceResponseListener mIServiceResponseListener) {

        this.mResponseListener = mIServiceResponseListener;
        // The device id and context come last in ElasticSearchRequest's argument list, unlike most
        // requests built in this class, which take the context first.
        ElasticSearchRequest mElasticSearchRequest = new ElasticSearchRequest(pageNo, pageSize, endUserId, itemsToSearchOn, queryParams, queryString, searchStr, DEVICE_ID, mContext);
        RequestManager.getInstance(mContext).execute(mElasticSearchRequest, this, mResponseListener);


    }

    public void getTheamOfUser(String userToken, IServiceResponseListener mIServiceResponseListener) {

        this.mResponseListener = mIServiceResponseListener;
        UserSettingRequest mUserSettingRequest = new UserSettingRequest(mContext, userToken, DEVICE_ID);
        RequestManager.getInstance(mContext).execute(mUserSettingRequest, this, mResponseListener);


    }


    /**
     * @param pBookId           bookId of the content user wants to download
     * @param pDistributionId
     * @param pServiceToken     serveice token
     * @param pUserID           userId
     * @param mIResponseListener
     */
    public void elasticSearchFetchBookByBookIdRequest(long pBookId, String pUserID, String pServiceToken, String pDistributionId, IServiceResponseListener mIResponseListener) {
        this.mResponseListener = mIResponseListener;
        // The lookup by book id is sent as a BookInfoRequest; the book id travels as a long and
        // the distribution id as a string.
        BookInfoRequest mBookInfoRequest = new BookInfoRequest(pBookId, pUserID, pServiceToken, DEVICE_ID, mContext, pDistributionId);
        RequestManager.getInstance(mContext).execute(mBookInfoRequest, this, mResponseListener);
    }


    public void changePasswordOfUser(String userId, String oldPassword, String newPassword, String confirmPassword, IServiceResponseListener mIServiceResponseListener) {

        this.mResponseListener = mIServiceResponseListener;
        ChangePasswordRequest mChangePasswordRequest = new ChangePasswordRequest(mContext, DEVICE_ID, userId, oldPassword, newPassword, confirmPassword);
        RequestManager.getInstance(mContext).execute(mChangePasswordRequest, this, mResponseListener);


    }

    public void uploadProfilePic(String userId, String sServiceToken, String firstName, String lastName, IServiceResponseListener mIServiceResponseListener) {

        this.mResponseListener = mIServiceResponseListener;
        UploadProfilePicRequest mUploadProfilePicServiceRequest = new UploadProfilePicRequest(mContext, sServiceToken, DEVICE_ID, userId, firstName, lastName);
        RequestManager.getInstance(mContext).execute(mUploadProfilePicServiceRequest, this, mResponseListener);


    }


    public void resetPasswordOfUser(String userId, IServiceResponseListener mIServiceResponseListener) {

        this.mResponseListener = mIServiceResponseListener;
        ResetPasswordRequest mUploadProfilePicServiceRequest = new ResetPasswordRequest(mContext, DEVICE_ID, userId);
        RequestManager.getInstance(mContext).execute(mUploadProfilePicServiceRequest, this, mResponseListener);


    }

    public void getuserScormList(String userId, ScormVO pScormVO, IServiceResponseListener mIResponseListener) {

        this.mResponseListener = mIResponseListener;
        // Neither the device id nor the client id is added here; the ScormVO object is passed
        // through as it is.
        ScormDataRequest mScormDataRequest = new ScormDataRequest(userId, mContext, pScormVO);
        RequestManager.getInstance(mContext).execute(mScormDataRequest, this, mResponseListener);


    }

    /**
     * @param pPageId        pageId of the page which user go through
     * @param bookId         bookId of the content user shift from one folio to other
     * @param serviceToken   user's serviceToken
     * @param mIResponseListener
     */
    public void pageTracking(String pPageId, long bookId, String serviceToken, IServiceResponseListener mIResponseListener) {

        // Here the request is built before the listener field is set; both steps happen before
        // execute, so their order has no effect on what is sent.
        PageTrackingRequest mPageTrackrequest = new PageTrackingRequest(mContext, bookId, serviceToken, DEVICE_ID, pPageId);
        this.mResponseListener = mIResponseListener;
        RequestManager.getInstance(mContext).execute(mPageTrackrequest, this, mResponseListener);
    }

    /**
     * @param bookid            which bookId is given to fetch last visited folio of the book
     * @param sServiceToken     user's sServiceToken
     * @param mIResponseListener
     */
    public void fetchBookLastVisitedFolio(IServiceResponseListener mIResponseListener, String sServiceToken, long bookid) {

        // This method takes the listener as its first parameter, unlike most methods here, and
        // hands the parameter itself to execute.
        this.mResponseListener = mIResponseListener;
        FetchLastVisitedFolioRequest mFetchLastVisitedFolioServiceRequest = new FetchLastVisitedFolioRequest(mContext, sServiceToken, DEVICE_ID, bookid);
        RequestManager.getInstance(mContext).execute(mFetchLastVisitedFolioServiceRequest, this, mIResponseListener);

    }

    /**
     * here this api is used to refresh the booklist.
     *
     * @param userId
     * @param dateTimeStamp    selected date in past from which you wants to sync the book date till now
     * @param bookIds          arraylist of book selected on that date for which user want to sync the book date from selected date till now
     * @param refreshType      refreshtype which decides to refresh all book or refresh particular book
     * @param userToken
     * @param responseListener
     */
    public void refreshBookListRequest(String userId, ArrayList<Date> dateTimeStamp, ArrayList<Long> bookIds, JSONArray refreshType, String userToken,
                                       IServiceResponseListener responseListener) {

        this.mResponseListener = responseListener;
        RefreshBookListRequest mRefreshBookListServiceRequest = new RefreshBookListRequest(mContext, DEVICE_ID, dateTimeStamp, bookIds, refreshType, userToken, userId);
        RequestManager.getInstance(mContext).execute(mRefreshBookListServiceRequest, this, mResponseListener);

    }

    /**
     * @param userId
     * @param pServiceToken
     * @param jsonObjectsToSend suppose user wants to download multiple book at time then this jsonobject will provide you the list of book need to be downloaded
     * @param mIResponseListener
     */
    public void downloadAllBooksRequest(String userId, String pServiceToken, JSONArray jsonObjectsToSend, IServiceResponseListener mIResponseListener) {

        this.mResponseListener = mIResponseListener;
        // jsonObjectsToSend is handed over unchanged; the adapter does not check it for null or
        // emptiness.
        DownloadAllBooksRequest mDownloadAllBooksRequest = new DownloadAllBooksRequest(mContext, DEVICE_ID, jsonObjectsToSend, pServiceToken, userId);
        RequestManager.getInstance(mContext).execute(mDownloadAllBooksRequest, this, mResponseListener);

    }

    /**
     * @param bookId
     * @param userId
     * @param mIResponseListener
     */
    public void getBookReadingSpeed(long bookId, String userId, IServiceResponseListener mIResponseListener) {
        this.mResponseListener = mIResponseListener;
        // Only the book id, user id and device id are sent; no service token is passed for this
        // request.
        ReadingSpeedRequest mReadingSpeedRequest = new ReadingSpeedRequest(mContext, bookId, DEVICE_ID, userId);
        RequestManager.getInstance(mContext).execute(mReadingSpeedRequest, this, mResponseListener);

    }

    /**
     * Called by RequestManager when a request finishes without error. The response is read from
     * the request itself through the soft reference and passed to the listener given with it;
     * nothing happens when that listener is null.
     */
    @Override
    public void requestCompleted(SoftReference<ServiceRequest> serviceRequest,
                                 IServiceResponseListener responseListener) {
        if (responseListener != null) {
            responseListener.requestCompleted(serviceRequest.get().getResponse());
        }
    }

    public void getUserBookDownload(long bookId, String sServiceToken, String distributionId, IServiceResponseListener responseListener) {
        this.mResponseListener = responseListener;
        BookDownloadRequest mBookDownloadRequest = new BookDownloadRequest(mContext, bookId, sServiceToken, DEVICE_ID, distributionId);
        RequestManager.getInstance(mContext).execute(mBookDownloadRequest, this, mResponseListener);

    }

    /**
     * Overload that also sends a bookCode; otherwise it is identical to the four-argument form
     * above.
     */
    public void getUserBookDownload(long bookId, String sServiceToken, String distributionId, String bookCode, IServiceResponseListener responseListener) {
        this.mResponseListener = responseListener;
        BookDownloadRequest mBookDownloadRequest = new BookDownloadRequest(mContext, bookId, sServiceToken, DEVICE_ID, distributionId, bookCode);
        RequestManager.getInstance(mContext).execute(mBookDownloadRequest, this, mResponseListener);

    }

    public void bookLicenceConsumed(String sServiceToken, long bookId, String pDistributionId, IServiceResponseListener responseListener) {

        this.mResponseListener = responseListener;
        // Sends the book id and distribution id with the device id; BookLicenceRelease below sends
        // a MarkDeviceReleaseRequest built from the same arguments.
        MarkDeviceConsumedRequest mMarkDeviceConsumedRequest = new MarkDeviceConsumedRequest(mContext, sServiceToken, DEVICE_ID, bookId, pDistributionId);
        RequestManager.getInstance(mContext).execute(mMarkDeviceConsumedRequest, this, mResponseListener);
    }

    public void BookLicenceRelease(String sServiceToken, long bookId, String pDistributionId, IServiceResponseListener responseListener) {

        this.mResponseListener = responseListener;
        MarkDeviceReleaseRequest mMarkDeviceReleaseRequest = new MarkDeviceReleaseRequest(mContext, sServiceToken, DEVICE_ID, bookId, pDistributionId);
        RequestManager.getInstance(mContext).execute(mMarkDeviceReleaseRequest, this, mResponseListener);

    }


    /*
     * API Call for get secure url of an external link
     */
    public void getSecureUrlForExternallink(LinkVO pLinkVO, String secureUrl, IServiceResponseListener responseListener) {
        this.mResponseListener = responseListener;
        // The secure url and LinkVO go to the request with the context alone; no device id is
        // attached.
        ExternalSecureUrlRequest mExternalSecureUrlRequest = new ExternalSecureUrlRequest(mContext, secureUrl, pLinkVO);
        RequestManager.getInstance(mContext).execute(mExternalSecureUrlRequest, this, mResponseListener);
    }


    /*
     * API Call for get Analytics
     */
    public void getAnalytics(long bookId, String klassId, String userId, IServiceResponseListener responseListener) {
        this.mResponseListener = responseListener;
        // klassId is passed as a string while bookId is a long.
        FetchBookClassAnalyticsRequest mFetchBookClassAnalyticsRequest = new FetchBookClassAnalyticsRequest(mContext, DEVICE_ID, bookId, klassId, userId);
        RequestManager.getInstance(mContext).execute(mFetchBookClassAnalyticsRequest, this, mResponseListener);

    }

    /*
     * API Call for get secure url
     */
    public void secureUrl(IServiceResponseListener responseListener, ArrayList<NameValuePair> postParams, String secureUrl) {
        this.mResponseListener = responseListener;
        // postParams is a list of Apache HTTP NameValuePair items, passed through to
        // SecureUrlRequest with the device id and the target url.
        SecureUrlRequest mSecureUrlRequest = new SecureUrlRequest(mContext, DEVICE_ID, secureUrl, postParams);

        RequestManager.getInstance(mContext).execute(mSecureUrlRequest, this, responseListener);
    }

    /*
     * API Call for get Vimeo url from content id
     */
    public void vimeoUrl(IServiceResponseListener responseListener, ArrayList<NameValuePair> postParams, String contentId) {
        this.mResponseListener = responseListener;
        // Same shape as secureUrl, but the request is built from a content id instead of a url.
        VimeoUrlRequest mVimeoUrlRequest = new VimeoUrlRequest(mContext, DEVICE_ID, contentId, postParams);
        RequestManager.getInstance(mContext).execute(mVimeoUrlRequest, this, responseListener);

    }

    /**
     * Error path from RequestManager: the listener receives the server's error message when one is
     * present, and null otherwise.
     */
    @Override
    public void requestErrorOccured(SoftReference<ServiceRequest> pServiceRequest, IServiceResponseListener responseListener) {
        // The conditions are checked left to right, so a null listener or null request reference
        // stops the chain before the response is touched; for example, a response whose error
        // message is null falls through to the else branch.
        if (responseListener != null && pServiceRequest != null && pServiceRequest.get().getResponse() != null && pServiceRequest.get().getResponse().getErrorMessage() != null) {
            responseListener.requestErrorOccured(pServiceRequest.get().getResponse().getErrorMessage());
        } else if (responseListener != null) {
            responseListener.requestErrorOccured(null);
        }

    }

    public void backgroundFetchUGC(long bookID, long classID, String bookCode, String typeID, String userToken, IServiceResponseListener responseListener) {

        this.mResponseListener = responseListener;
        // Unlike most requests here, this one carries no device id; classID and bookID are longs
        // and typeID is a string.
        UgcFetchRequest ugcFetchReq = new UgcFetchRequest(mContext, bookCode, classID, bookID, userToken, typeID);
        RequestManager.getInstance(mContext).execute(ugcFetchReq, this, mResponseListener);

    }

    /**
     * Returns whether a sync request was actually sent. It is true only when buildUgcJson produced
     * a non-empty body, and false when that body was empty or building it threw JSONException.
     */
    public boolean backgroundSaveUGC(long bookID, String userToken, long ugcID, String typeID, String ugcLocator, boolean state, IServiceResponseListener responseListener) {

        boolean dataFound = false;
        UgcSyncRequest ugcSyncReq = new UgcSyncRequest(mContext, bookID, userToken, ugcID, typeID, state, ugcLocator);

        try {
            // The JSON string is used here only to decide whether there is anything to send; the
            // request object itself is what gets executed afterwards.
            String param = ugcSyncReq.buildUgcJson(bookID, ugcID, state, ugcLocator);
            if (!TextUtils.isEmpty(param)) {
                dataFound = true;
                // The listener is stored only on the sending path, so a call that sends nothing
                // leaves the previous listener in mResponseListener.
                this.mResponseListener = responseListener;

                RequestManager.getInstance(mContext).execute(ugcSyncReq, this, mResponseListener);
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return dataFound;
    }

    public void submitTeacherAnnotation(Context context, KitabooFixedBook book, String tocId, long folioIndex, long bookId, String userToken, IServiceResponseListener responseListener) {
        this.mResponseListener = responseListener;

        // Built with the adapter's own mContext; tocId goes in through setBody after construction
        // rather than through the constructor.
        SaveTeacherAnnotationRequest request = new SaveTeacherAnnotationRequest(mContext, bookId, folioIndex, userToken);
        request.setBody(tocId);
        RequestManager.getInstance(mContext).execute(request, this, mResponseListener);

    }

    public void getTeacherAnnotation(long bookId, long folioIndex, String distriId, String userToken, IServiceResponseListener responseListener) {
        // The last sync time is keyed on the book id and the folio index and falls back to the
        // fixed default when the database has none; the escaped value is what
        // TeacherAnnotationRequest receives.
        String lastSyncDateTime = getLastSyncedDateTime(bookId, folioIndex);
        lastSyncDateTime = Utils.escapeString(lastSyncDateTime);

        this.mResponseListener = responseListener;

        TeacherAnnotationRequest request = new TeacherAnnotationRequest(mContext, bookId, lastSyncDateTime, distriId, userToken);
        RequestManager.getInstance(mContext).execute(request, this, mResponseListener);

    }

    public void getStudentAnnotation(String userId, long bookId, long texPubId, String userToken, IServiceResponseListener responseListener) {

        // Same lookup as in getTeacherAnnotation, keyed here on texPubId.
        String lastSyncDateTime = getLastSyncedDateTime(bookId, texPubId);
        lastSyncDateTime = Utils.escapeString(lastSyncDateTime);

        this.mResponseListener = responseListener;

        StudentAnnotationRequest request = new StudentAnnotationRequest(mContext, bookId, texPubId, userToken, userId, lastSyncDateTime);
        RequestManager.getInstance(mContext).execute(request, this, mResponseListener);

    }

    /**
     * Returns the stored last sync time for this book and key, or a fixed default near the Unix
     * epoch when nothing usable is stored.
     */
    private String getLastSyncedDateTime(long bookId, long texPubId) {

        DatabaseManager dbManager = DatabaseManager.getInstance(mContext);
        // DatabaseManager takes the key first and the book id second, which is the reverse of this
        // method's own parameter order.
        String lastSyncDateTime = dbManager.getLastSyncedDateTime(texPubId, bookId);

        // Any value of length zero or one counts as missing: for example, null, "" or "0" all
        // become "1970-01-01 00:00:01", while any longer stored string is returned unchanged.
        if (lastSyncDateTime == null || lastSyncDateTime.length() <= 1) {
            lastSyncDateTime = "1970-01-01 00:00:01";
        }

        return lastSyncDateTime;
    }

    public void getClassesOfBook(long userId, long contentId, String userToken, IServiceResponseListener responseListener) {

        this.mResponseListener = responseListener;
        // userId is a long for this request, unlike the string user ids that most other methods
        // take.
        FetchBookClassesRequest mFetchBookClassesServiceRequest = new FetchBookClassesRequest(mContext, userId, contentId, userToken);
        RequestManager.getInstance(mContext).execute(mFetchBookClassesServiceRequest, this, mResponseListener);

    }

    public void submitStudentData(String dataStr, long bookId, IServiceResponseListener responseListener) {

        this.mResponseListener = responseListener;
        SubmitAnnotationRequest mIServiceRequest = new SubmitAnnotationRequest(mContext, bookId, dataStr);
        // Goes through RequestManager.runSync rather than execute, as do saveCollaborationData and
        // both collaboration fetch methods.
        RequestManager.getInstance(mContext).runSync(mIServiceRequest, this, mResponseListener);


    }

    public void submitHighlightSettingRequest(String userId, long bookId, ArrayList<IClass> classList, IServiceResponseListener responseListener) {

        this.mResponseListener = responseListener;
        // The list of IClass items is handed over unchanged, together with the user and book ids.
        HighlightSettingRequest mIRequest = new HighlightSettingRequest(mContext, userId, bookId, classList);
        RequestManager.getInstance(mContext).execute(mIRequest, this, mResponseListener);

    }

    /**
     * Returns true only when collaboration data was found, built and handed to runSync. It returns
     * false when getJSONString yields null or an empty string, when any exception occurs while
     * building that string, or when buildCollabData throws JSONException.
     */
    public boolean saveCollaborationData(long contentId, long classId, String userToken, IServiceResponseListener responseListener) {

        // Starts true and is cleared on each failure path below.
        boolean isDataFound = true;

        String dataStr = null;
        try {
            // Because of the generic catch below, any exception here, not only JSONException,
            // leaves dataStr null and ends in a false result with no request sent.
            dataStr = getJSONString(contentId, classId, mContext);
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }


        if (dataStr != null && dataStr.length() > 0) {
            SaveCollaborationDataRequest mSaveCollaborationDataRequest = new SaveCollaborationDataRequest(mContext, contentId, classId, userToken, dataStr);

            try {
                // buildCollabData runs before the listener is stored, so a JSONException here
                // returns false without sending anything and without changing mResponseListener.
                mSaveCollaborationDataRequest.buildCollabData(contentId, classId);
                this.mResponseListener = responseListener;
                RequestManager.getInstance(mContext).runSync(mSaveCollaborationDataRequest, this, mResponseListener);


            } catch (JSONException e) {
                isDataFound = false;
                e.printStackTrace();
            }
        } else {
            isDataFound = false;
        }


        return isDataFound;


    }

    /**
     * Produces a string such as {"collabData":[...]} from the notes stored for this class and
     * book, after removeUnusedID filters their receivers; it returns null when the database gives
     * an empty array.
     */
    public String getJSONString(long bookId, long classId, Context context) throws JSONException {
        JSONObject json = new JSONObject();
        DatabaseManager databaseManager = DatabaseManager.getInstance(context);
        JSONArray dataArray = databaseManager.getAllNoteDataForCollabService(classId, bookId);

        JSONArray jsonArray = removeUnusedID(dataArray);
        // The length check is made on the unfiltered array, so an entry whose receivers are all
        // dropped still appears, with an empty receivers array.
        if (dataArray != null && dataArray.length() > 0) {
            json.put("collabData", jsonArray);
            return json.toString();
        }


        // A null result makes saveCollaborationData skip the upload and report false.
        return null;

    }

    // Keeps only receivers with a non-zero id for each collaboration entry
    private JSONArray removeUnusedID(JSONArray jArray) {
        // Builds fresh objects instead of editing the input. For
        // [{"ugcID":"42","receivers":[{"id":0},{"id":7},{"name":"a"}]}] the output is
        // [{"ugcID":"42","receivers":[{"id":7}]}]; any keys on an entry other than ugcID and
        // receivers are not copied.
        JSONArray jArrayFinal = new JSONArray();

        try {
            for (int x = 0; x < jArray.length(); x++) {
                JSONObject json = new JSONObject();
                JSONObject obj = jArray.getJSONObject(x);
                // An entry without ugcID is still kept, with ugcID set to an empty string.
                String collabDataID = "";
                if (obj.has("ugcID")) {
                    collabDataID = obj.getString("ugcID");
                }
                // getJSONArray throws when receivers is missing; because the catch sits outside
                // the loop, that entry and all later ones are left out while earlier entries are
                // returned.
                JSONArray tempJArray = obj.getJSONArray("receivers");
                JSONArray tempJArray1 = new JSONArray();

                for (int i = 0; i < tempJArray.length(); i++) {
                    JSONObject objTemp = tempJArray.getJSONObject(i);
                    // A receiver with no id key keeps recID at 0 and is dropped just like one
                    // whose id is 0.
                    int recID = 0;
                    if (objTemp.has("id")) {
                        recID = objTemp.getInt("id");
                    }
                    if (recID != 0) {
                        tempJArray1.put(objTemp);
                    }
                }
                json.put("ugcID", collabDataID);
                json.put("receivers", tempJArray1);
                jArrayFinal.put(json);
            }
        } catch (JSONException jse) {
            jse.printStackTrace();
        }


        return jArrayFinal;
    }

    /**
     * The DEVICE_ID parameter shadows the field, so the caller chooses which device id is sent
     * with this fetch.
     */
    public void fecthCollaborationData(String userToken, long classId, String userId, String DEVICE_ID, IServiceResponseListener responseListener) {

        this.mResponseListener = responseListener;
        CollaborationFetchRequest mCollabFetchServiceRequest = new CollaborationFetchRequest(mContext, classId, userId, DEVICE_ID, userToken);
        RequestManager.getInstance(mContext).runSync(mCollabFetchServiceRequest, this, mResponseListener);

    }

    public void fetchCollaborationShareData(String userToken, long classId, String userId, IServiceResponseListener responseListener) {

        this.mResponseListener = responseListener;
        // Same as fecthCollaborationData, except that no device id is sent.
        CollaborationShareFetchRequest mCollaborationShareFetchRequest = new CollaborationShareFetchRequest(mContext, classId, userId, userToken);
        RequestManager.getInstance(mContext).runSync(mCollaborationShareFetchRequest, this, mResponseListener);

    }

    public void notifyUserSharedRequest(long ugcID, int collabStatus, String userToken, IServiceResponseListener responseListener) {

        this.mResponseListener = responseListener;
        // collabStatus is passed through unchanged as an int, along with the ugc id, the stored
        // device id and the token.
        AcceptCollaborationRequest mAcceptCollaborationRequest = new AcceptCollaborationRequest(mContext, ugcID, collabStatus, DEVICE_ID, userToken);
        RequestManager.getInstance(mContext).execute(mAcceptCollaborationRequest, this, mResponseListener);

    }


    /**
     * Does nothing; the adapter holds only its context, ids and last listener, and destroy clears
     * none of them.
     */
    @Override
    public void destroy() {

    }


}
