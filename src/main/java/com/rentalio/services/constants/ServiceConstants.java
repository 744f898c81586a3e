/*
 * Holds the string constants shared by the service layer: the server root, absolute web addresses,
 * relative endpoint path templates, JSON keys and error markers. The templates use positional
 * placeholders such as %1$s for String.format, so arguments must be given in placeholder order.
 * For example, String.format(SERVICE_USER_THEMES, "abc") gives
 * services/api/reader/user/abc/ANDROID/fetchUserSetting. ServerInterface reads RESPONSECODE_TAG,
 * RESPONSEMESSAGE_TAG and SERVER_UNKNOWNEXCEPTION, and jsontoMap forwards to ServiceUtility.
 */
package com.rentalio.services.constants;

import com.rentalio.services.utility.ServiceUtility;

import java.util.Map;

import org.json.JSONObject;

public class ServiceConstants {
    
    /**
     * Read when the class loads, from the content.server.root system property. A built-in default
     * is used when the property is unset. Since the field is not final, it can also be reassigned
     * at run time.
     */
    public static String SERVICE_SERVER_ROOT = System.getProperty("content.server.root", "http://127.0.0.1:8080/");
    /**
     * A complete authorization address whose query is already filled in. It ends with an empty
     * returnUrl parameter.
     */
    public static final String GREENLAND_LOGIN_URL="https://sso.partner-b.example/identity_NTRiNTdkOTYtNTNmYS00ZjZhLWFjMGUtNjQ2MjUxYTg3MDQz/connect/authorize?client_id=YOUR_CLIENT_ID&response_type=code&scope=openid+profile+read+write+offline_access&redirect_uri=readerapp%3A%2F%2F&state=eyJSZXR1cm5VcmwiOiJodHRwOi8vaWJvay5uYW0uZm8vcmVhZGVyL25hbWlib2cvaW5kZXguaHRtbCIsIkV4dHJhIjp7fX0=&nonce=1556271763&returnUrl=";

    /**
     * Fixed policy and terms pages. None of them contains a format placeholder.
     */
    public static final String PRIVACY_POLICY_KITABOO="https://vendor.example/privacy-policy/";
    public static final String PRIVACY_POLICY_WORLD_BOOK="https://partner-k.vendor.example/reader/PartnerPrivacy/privacyPolicy.html";
    public static final String TERMS_AND_CONDITION_KITABOO="https://vendor.example/terms-and-conditions/";
    public static final String TERMS_AND_CONDITION_WORLD_BOOK="https://partner-k.vendor.example/reader/PartnerPrivacy/terms%20and%20condition.html";
    public static final String PRIVACY_POLICY_VOYAGER="https://www.partner-g.example/terms-conditions";
    public static final String TERMS_CONDITION_VOYAGER="https://www.partner-g.example/terms-conditions";
    public static final String ANAYA_SERVER_URL ="http://ebook.partner-c.example/services.php";

    /**
     * Absolute addresses for password reset, single sign-on and sign-up. Unlike the relative
     * templates below, they carry no placeholders.
     */
    public static final String Forgot_Password_URL ="https://partner-d.example/reset-password";
    public static final String SUMMIT_LOGIN_URL ="https://lms.partner-e.example/local/partner/sso.php";
    public static final String SPIRAL_SIGN_UP_URL ="http://www.partner-f.example/";
    public static final String ACEP_LOGIN_URL ="https://cloud.vendor.example/DistributionServices/saml/web/partner/sso?clientID=QUNFUEFkYXB0ZXI=";


    /**
     * Absolute roots ending in a slash, unlike the relative paths that follow.
     */
    public static final String SERVICE_PORTO_GLOSSARY_QC = "http://q-proxy.partner-h.example/";
    public static final String SERVICE_PORTO_GLOSSARY_PRODUCTION = "https://proxy.partner-i.example/";





    public static final String SERVICE_VIMEO_URL_CONFIG = "https://player.vimeo.com/video%1$s/config";

    /**
     * A relative path with no leading slash. %1$s fills the segment after distribution, and the
     * ANDROID segment is fixed.
     */
    public static final String SERVICE_USER_BOOK_LIST = "services/api/reader/distribution/%1$s/ANDROID/fetchBookList";

    /**
     * Takes four arguments in order: three path segments, then the classID query value.
     */
    public static final String SERVICE_SCORM_FETCH = "services/api/reader/user/%1$s/%2$s/%3$s/fetchScormDataForBook?classID=%4$s";

    public static final String SERVICE_SCORM_SAVE = "services/api/reader/user/%1$s/%2$s/%3$s/saveScormDataForBook";

    public static final String SERVICE_USER_THEMES = "services/api/reader/user/%1$s/ANDROID/fetchUserSetting";

    /**
     * Three path segments come before downloadBook, and the offline state is a fixed query.
     */
    public static final String SERVICE_USER_BOOK_DOWNLOAD = "services/api/reader/distribution/%1$s/%2$s/%3$s/downloadBook?state=offline";

    public static final String SERVICE_USER_REFRESH_BOOK_LIST = "services/api/reader/distribution/%1$s/ANDROID/refreshBookList?clientID=%2$s";

    /**
     * Takes three arguments. String.format inserts the URL value into the query without encoding
     * it, so any encoding must be done before formatting.
     */
    public static final String SERVICE_CLIENT_SECURE_URL = "services/api/reader/distribution/%1$s/ANDROID/getClientSecureURL?URL=%2$s&clientID=%3$s";

    /**
     * Ends in a question mark with no parameters, so any query string is appended directly after
     * it.
     */
    public static final String SERVICE_SECURE_URL = "services/api/reader/secure/%1$s/ANDROID/getSecureURL?";

    public static final String SERVICE_TRACKING = "services/api/reader/analytics/%1$s/ANDROID/saveTrackingData";

    public static final String SERVICE_KEY_BOOKID = "bookID";

    public static final String SERVICE_KEY_TYPE = "type";

    public static final String SERVICE_KEY_DURATION = "duration";

    public static final String SERVICE_KEY_ENTRYID = "entryID";

    public static final String SERVICE_KEY_CLASSID = "classID";

    public static final String SERVICE_KEY_VIMEOID = "vimeoID";

    /**
     * Takes two arguments: a path segment and the bookID query value. type=BOOK is fixed.
     */
    public static final String SERVICE_ELASTIC_SEARCH_FETCH_BOOK_BY_BOOKID = "services/api/reader/distribution/%1$s/Android/book/details?bookID=%2$s&type=BOOK";

    /**
     * These paths have no placeholders and begin with distribution/ instead of
     * services/api/reader/.
     */
    public static final String KITABOO_SAVE_UGC_SERVICE = "distribution/services/ugc/saveUGC";

    public static final String KITABOO_SAVE_COMMENT_SERVICE ="distribution/services/ugc/saveComments";

    public static final String KITABOO_BOOK_TRACKING_SERVICE ="distribution/services/tracking/TrackingWebService";
    
    /**
     * Absolute addresses with no placeholders. The privacy and terms entries hold the same values
     * as the earlier policy and terms constants.
     */
    public static final String LTPM_WEBVIEW_LOGIN_URL = "https://staging.partner-j.example/login/mobile";

    public static final String LTPM_ADSENSE_URL_FREE = "https://staging.partner-j.example/ads";

    public static final String LTPM_ADSENSE_URL_TRAIL = "https://staging.partner-j.example/trial";

    public static final String LTPM_WEBVIEW_LOGOUT_URL = "https://staging.partner-j.example/logout/mobile";

    public static final String LTPM_WEBVIEW_ACCOUNT_INFORMATION_URL = "https://staging.partner-j.example/account?mobile=true";

    public static final String LTPM_WEBVIEW_USER_PROFILE_URL = "https://staging.partner-j.example/profile?mobile=true";

    public static final String LTPM_WEBVIEW_HELP_URL  = "https://staging.partner-j.example/help";

    public static final String LTPM_WEBVIEW_ADD_SENCE_UPGRADE  = "https://partner-j.example/upgrade";

    public static final String LTPM_WEBVIEW_PRIVACY_POLICY_URL = "https://vendor.example/privacy-policy/";

    public static final String LTPM_WEBVIEW_TERMS_CONDITIONS_URL = "https://vendor.example/terms-and-conditions/";

    public static final String LTPM_ADSENSE_TIME_INTERVAL_URL = "https://adsense.partner-j.example/staging.json";


    public static final String SERVICE_CHNAGE_PASSWORD = "services/api/reader/user/%1$s/ANDROID/changePassword";

    public static final String SERVICE_CHANGE_LANGUAGE_FETCHREQUEST = "services/api/reader/user/%1$s/ANDROID/fetchPreferredLocale";

    public static final String SERVICE_SHARE_RECIEVE_SETTING_SERVICE = "services/api/reader/user/%1$s/ANDROID/%2$s/saveHighlightSetting";

    /**
     * Takes two arguments; the second becomes the usertoken query value. The refresh variant below
     * uses the same query under an ext/api prefix.
     */
    public static final String SERVICE_VALID_USER_TOKEN = "services/api/reader/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s";

    public static final String SERVICE_REFRESH_USER_TOKEN = "ext/api/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s";

    public static final String SERVICE_FETCH_CATEGORY = "services/api/reader/books/%1$s/ANDROID/books/v2/categories";

    public static final String SERVICE_FETCH_BOOKLIST_PER_CATEGORY = "services/api/reader/books/%1$s/ANDROID/books/v2/categoryBookList";

    public static final String SERVICE_FETCH_SUB_CATEGORY = "services/api/reader/books/%1$s/ANDROID/books/v2/subcategoryList";

    /**
     * Takes three arguments; the third is the timestamp query value.
     */
    public static final String SERVICE_FETCH_COLLAB_SHAREDATA = "services/api/reader/user/%1$s/ANDROID/%2$s/fetchCollabShareData?timestamp=%3$s";

    public static final String SERVICE_FETCH_BOOKLIST_PER_CATEGORY_FOR_INSIGHT = "services/api/reader/books/%1$s/ANDROID/books/%2$s";

    public static final String SERVICE_FETCH_BOOKLIST_PER_SUB_CATEGORY = "services/api/reader/books/%1$s/ANDROID/books/v1/subcategoryBookList";

    public static final String SERVICE_FETCH_BOOKS_FOR_COLLECTION = "services/api/reader/books/%1$s/ANDROID/books/fetchCategoriesCollectionsBooks";
    
    public static final String SERVICE_MARK_AS_FAVOURITE_BOOK_REQUEST = "services/api/reader/user/%1$s/ANDROID/markAsFavourite";

    /**
     * Takes two arguments; the second goes into a lowercase bookid query parameter.
     */
    public static final String SERVICE_UnMARK_AS_FAVOURITE_BOOK_REQUEST = "services/api/reader/user/%1$s/ANDROID/unMarkAsFavourite?bookid=%2$s";

    public static final String SERVICE_RESET_PASSWORD = "services/api/reader/user/%1$s/ANDROID/resetPassword";

    /**
     * A fixed path without placeholders, rooted at storeNew rather than services/api/reader.
     */
    public static final String SERVICE_FORGOT_PASSWORD = "storeNew/services/vendor/forgotPassword";

    public static final String SERVICE_FORGOT_PASSWORD_URL ="services/api/reader/user/%1$s/ANDROID/getClientUrl?clientID=%2$s&type=%3$s";

    public static final String SERVICE_FAVOURITE_BOOKLIST = "services/api/reader/user/%1$s/ANDROID/fetchFavouriteBooks";

    public static final String SERVICE_RECENTLY_VIEWED_BOOKSHELF = "services/api/reader/user/%1$s/ANDROID/fetchRecentlyViewed";
    
    public static final String SERVICE_USER_LOGIN = "services/api/reader/user/%1$s/ANDROID/authenticateUser";

    /**
     * Takes two arguments; the second is the clientID query value, as in the login-with-client and
     * mobile session templates.
     */
    public static final String SERVICE_USER_REGISTRATION = "services/api/reader/user/%1$s/ANDROID/registerUser?clientID=%2$s";

    public static final String SERVICE_USER_LOGIN_WITH_CLIENTID = "services/api/reader/user/%1$s/ANDROID/authenticateUser?clientID=%2$s";

    public static final String SERVICE_ACCESSCODE_VERIFY = "services/api/reader/license/%1$s/ANDROID/validateAccessCode";

    public static final String SAVE_SESSION_HISTORY = "services/api/reader/distribution/%1$s/ANDROID/saveUserSettings";

    public static final String SAVE_SESSION_HISTORY_FORMUTIPLEBOOKS_REQUEST = "services/api/reader/distribution/%1$s/Android/saveSessionHistoryForMutipleBooks";

    public static final String MOBIL_SESSION_USER_LOGIN = "services/api/reader/user/%1$s/ANDROID/mobileSession?clientID=%2$s";

    public static final String SERVICE_DOWNLOAD_ALL_BOOKS = "services/api/reader/distribution/%1$s/ANDROID/bulkDownloadBook?state=offline";

    public static final String SERVICE_DELETE_ALL_BOOKS = "services/api/reader/distribution/%1$s/ANDROID/bulkDownloadBook?state=offline";

    /**
     * Three path segments come before the action name. The device release template takes the same
     * three, and the collection release template takes two.
     */
    public static final String KITABOO_MARK_DEVICE_CONSUMED_SERVICE ="services/api/reader/license/%1$s/%2$s/%3$s/markDeviceConsumed";

    public static final String KITABOO_MARK_DEVICE_RELEASE_SERVICE ="services/api/reader/license/%1$s/%2$s/%3$s/releaseDevice";

    public static final String KITABOO_MARK_COLLECTION_RELEASE_SERVICE ="services/api/reader/license/%1$s/ANDROID/%2$s/releaseCollection";

    public static final String KITABOO_MARKUP_SUBMIT_SERVICES = "distribution/services/ugc/markSubmitted";
    
    /**
     * JSON keys read by ServerInterface.hasRedirection: a responseCode of "300" together with a
     * non-empty responseMsg triggers a single redirect.
     */
    public static final String RESPONSECODE_TAG = "responseCode";
    public static final String RESPONSEMESSAGE_TAG = "responseMsg";
    /**
     * Takes two arguments, which fill the last two segments. The segments before them are fixed
     * text.
     */
    public static final String GLOSSARY_URL = "reading/cid/1/acid/18/raid/13/dictionary/%1$s/%2$s";

    public static final String WEBVIEW_USER_LOGIN = "services/api/reader/user/%1$s/PC/validation/webViewUser?clientID=%2$s";

    public static final String SERVICE_UPLOAD_IMAGE = "services/api/reader/user/%1$s/ANDROID/uploadProfilePic";

    public static final String LTPM_SERVICE_FETCH_CATEGORY = "services/api/reader/books/%1$s/ANDROID/books/categories";

    public static final String INVALIDFIELD_TAG = "invalidFields";
    /**
     * Marker held by ServerInterface._data from construction and whenever executeSync catches an
     * exception. It is also what the request's fillError receives in that case.
     */
    public static final String SERVER_UNKNOWNEXCEPTION = "Exception";
    public static final String SERVER_CONNECTIONEXCEPTION = "ConnectTimeoutException";
    public static final String SERVER_SOCKETTIMEOUTEXCEPTION = "SocketTimeoutException";
    public static final String REASON_TAG = "reason";
    public static final String CODE_TAG = "code";

    public static final String KITABOO_UPLOAD_SHARE_ACCEPT_REJECT_SERVICE = "services/api/reader/collab/%1$s/ANDROID/acceptCollabData";

    /**
     * Takes two arguments; the second fills the t query value.
     */
    public static final String REFRESH_BOOK_LIST = "services/api/reader/distribution/%1$s/Android/v1/refreshBookList?t=%2$s";

    public static final String SERVICE_ANALYTICS_FETCH_ANALYTICS = "services/api/reader/analytics/%1$s/ANDROID/%2$s/%3$s/fetchBookClassAnalytics";

    public static final String SERVICE_FETCH_CLASSES = "services/api/reader/distribution/%1$s/ANDROID/%2$s/fetchBookClassInfo";

    public static final String SERVICE_SAVE_UGC = "services/api/reader/ugc/%1$s/ANDROID/saveUGC";

    public static final String SERVICE_FETCH_CLASSES_STUDENT_WISE = "distribution/services/ugc/fetchClassWiseStudents";

    /**
     * Takes four arguments: two path segments, then the timestamp and bookVersion query values.
     */
    public static final String SERVICE_FETCH_INSTRUCTOR_SUBMITED_DATA = "services/api/reader/collab/%1$s/ANDROID/%2$s/fetchTeacherAnnotations?timestamp=%3$s&bookVersion=%4$s";
    
    /**
     * Takes five arguments: three path segments, then the timestamp and bookVersion query values.
     */
    public static final String SERVICE_FETCH_STUDENT_SUBMITED_DATA = "services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/fetchStudentAnnotations?timestamp=%4$s&bookVersion=%5$s";

    /**
     * Same five-argument layout as the student annotation template: three path segments, then
     * timestamp and bookVersion.
     */
    public static final String SERVICE_FETCH_UGC = "services/api/reader/ugc/%1$s/ANDROID/%2$s/%3$s/fetchUGC?timestamp=%4$s&bookVersion=%5$s";

    public static final String SERVICE_SAVE_COLLAB = "services/api/reader/collab/%1$s/ANDROID/%2$s/saveCollabData";
    
    /**
     * Takes four arguments. The segment between %2$s and fetchCollabData is fixed text, and
     * timestamp and bookVersion are the third and fourth values.
     */
    public static final String SERVICE_FETCH_COLLAB = "services/api/reader/collab/%1$s/ANDROID/%2$s/v3.9.4/fetchCollabData?timestamp=%3$s&bookVersion=%4$s";

    public static final String SERVICE_SAVET_STUDENT_ANNOTATIONS = "services/api/reader/collab/%1$s/ANDROID/%2$s/submitAnnotations";

    /**
     * Takes three arguments, all of them path segments before the action name.
     */
    public static final String SERVICE_SAVETEACHERANNOTATIONS = "services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/saveTeacherAnnotations";

    /**
     * The SDK requests' name for ServiceUtility.jsontoMap (an error reply's invalidFields as a map).
     */
    @SuppressWarnings("rawtypes")
    public static Map jsontoMap(JSONObject object) {
        // Delegates unchanged, so its result for null or nested values is whatever
        // ServiceUtility.jsontoMap returns.
        return ServiceUtility.jsontoMap(object);
    }


}
