/*
 * Builds the requests a reader app sends to its book service and sends each one on its own
 * background task. Each request method stores the callback, and often the user token, in the
 * singleton's fields. It then builds a URL from ServiceConstants.SERVICE_SERVER_ROOT plus an
 * endpoint path and serializes any body through a private JSON helper. URL, body, verb and header
 * values are packed as key/value Pairs for a new KitabooRest, which reports back through
 * apicallback. The device ID is read once and reused in paths and bodies. The token field persists
 * between calls, so methods that send it without taking it as an argument use whatever an earlier
 * call stored.
 */
package com.rentalio.bookreader.kitabooserviceapi;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.rentalio.device.identity.DeviceIdentity;
import com.rentalio.services.constants.ServiceConstants;

import com.rentalio.commons.datamodel.IBook;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KitabooAPI {

    /**
     * Created lazily by getObject and then shared by every caller for the life of the process.
     */
    private static KitabooAPI instance = null;
    private Context mContext;
    /**
     * Overwritten by each request method; each KitabooRest receives its own reference at
     * construction, so a later overwrite does not redirect a request already running.
     */
    private apicallback mcallbck;
    /**
     * Starts empty and keeps the last token passed in; KitabooRest adds the usertoken header only
     * for a non-empty value, so a call that sends it before any token is stored goes out without
     * that header.
     */
    private String mUserToken = "";
    /**
     * Set by login and forgotPasswordService and placed in their query strings.
     */
    private String mClientID = "";
    /**
     * Read once in the constructor, then embedded in URL paths and in the access-code body.
     */
    private String mDeviceID;
    /**
     * Starts empty and is not reassigned in this class; RegisterUser passes it on under the OAuth
     * key.
     */
    private String OAuth = "";


    /**
     * Each constant's toString yields the HTTP verb; KitabooRest compares it against "POST"
     * case-sensitively, so the texts must stay uppercase.
     */
    public enum REQUEST_METHOD {
        METHOD_GET {
            public String toString() {
                return text;
            }

            private String text = "GET";
        },
        METHOD_POST {
            public String toString() {
                return text;
            }

            private String text = "POST";
        };


    }

    /**
     * Keeps the application context rather than the caller's, so the long-lived singleton does not
     * hold on to an activity.
     */
    private KitabooAPI(Context ctx) {
        mContext = ctx.getApplicationContext();
        mDeviceID = DeviceIdentity.getDeviceId(mContext);
    }

    /**
     * @param ctx calling activty context
     * @return Kitabooapi object
     */
    public static KitabooAPI getObject(Context ctx) {
        // The context matters only on the first call; later calls return the existing object
        // whatever context is passed.
        if (instance == null) {
            instance = new KitabooAPI(ctx);
        }
        return instance;
    }

    /**
     * The URL carries the device ID and client ID, e.g. device "abc" and client "c1" give
     * ".../user/abc/ANDROID/authenticateUser?clientID=c1"; no UserToken pair is added.
     */
    public void login(String username, String clientID, String password, apicallback callback) {
        mcallbck = callback;
        this.mClientID = clientID;
        String serviceUrl = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/authenticateUser?clientID=%2$s", mDeviceID, mClientID);
        String jsondata = "";
        // On a JSONException the trace is only printed and the empty string is handed on as
        // RequestBody.
        try {
            jsondata = loginJsonString(username, password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // KitabooRest matches these keys case-insensitively and ignores unknown ones, so their
        // order does not matter.
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<>("RequestUrl", serviceUrl));
        params.add(new Pair<>("RequestBody", jsondata));
        params.add(new Pair<>("RequestMethod", REQUEST_METHOD.METHOD_POST.toString()));

        // A fresh task per call is needed because an AsyncTask instance can be executed only once.
        KitabooRest rservice = new KitabooRest(mcallbck);
        rservice.execute(params);
    }

    /**
     * Produces {"user":{"userName":...,"password":...}}.
     */
    private String loginJsonString(String userName, String password) throws JSONException {
        JSONObject userobj = new JSONObject();
        JSONObject requestObj = new JSONObject();
        userobj.put("userName", userName);
        userobj.put("password", password);
        requestObj.put("user", userobj);
        return requestObj.toString();
    }

    /**
     * Takes no token argument; it sends whatever mUserToken an earlier call stored.
     */
    public void registerUserWithAccessCode(final String accessCode, apicallback callback) {
        mcallbck = callback;
        final String serviceUrl = ServiceConstants.SERVICE_SERVER_ROOT + "services/api/docketZoom/registerUserWithAccessCode";
        String jsondata = "";
        try {
            jsondata = getJSonAccesscodeString(accessCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<>("RequestUrl", serviceUrl));
        params.add(new Pair<>("RequestBody", jsondata));
        params.add(new Pair<>("UserToken", mUserToken));
        params.add(new Pair<>("RequestMethod", REQUEST_METHOD.METHOD_POST.toString()));

        KitabooRest rservice = new KitabooRest(mcallbck);
        rservice.execute(params);
    }

    /**
     * Adds the stored device ID next to the access code.
     */
    private String getJSonAccesscodeString(String accesscode) throws JSONException {
        JSONObject requestObj = new JSONObject();
        requestObj.put("accessCode", accesscode);
        requestObj.put("deviceID", mDeviceID);
        return requestObj.toString();
    }

    /**
     * GET with no body; clientId travels under the DeviceType key, which KitabooRest sends as the
     * "mode" header.
     */
    public void fetchBookList(String token, String clientId, apicallback callback) {
        mcallbck = callback;
        mUserToken = token;
        String serviceUrl = ServiceConstants.SERVICE_SERVER_ROOT + "services/api/reader/distribution/av/ANDROID/fetchBookListForDocketZoom";
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<>("RequestUrl", serviceUrl));
        params.add(new Pair<>("UserToken", mUserToken));
        params.add(new Pair<>("RequestMethod", REQUEST_METHOD.METHOD_GET.toString()));
        params.add(new Pair<>("DeviceType", clientId));

        KitabooRest rservice = new KitabooRest(mcallbck);
        rservice.execute(params);
    }

    /**
     * Path segments are device ID, collection title and book ID in that order, e.g. title "col"
     * and id 42 give ".../distribution/<device>/col/42/downloadBook?state=offline".
     */
    public void DownloadBookServicerequest(long bookid, String urtoken, String collectiontitle, apicallback callback) {
        mcallbck = callback;
        mUserToken = urtoken;
        String serviceUrl = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/%2$s/%3$s/downloadBook?state=offline", mDeviceID, collectiontitle, bookid);
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<>("RequestUrl", serviceUrl));
        params.add(new Pair<>("UserToken", mUserToken));
        params.add(new Pair<>("RequestMethod", REQUEST_METHOD.METHOD_GET.toString()));

        KitabooRest rservice = new KitabooRest(mcallbck);
        rservice.execute(params);
    }

    /**
     * The token is stored before the body is built because getShareBookString reads mUserToken; it
     * goes in the JSON body, and no UserToken header pair is added.
     */
    public void shareBook(long bookid, String collectiontitle, String usertoken, String emailid, apicallback callback) {
        mcallbck = callback;
        mUserToken = usertoken;
        String serviceUrl = ServiceConstants.SERVICE_SERVER_ROOT + "services/api/docketZoom/shareBook";
        String jsondata = "";
        try {
            jsondata = getShareBookString(bookid, collectiontitle, emailid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<>("RequestUrl", serviceUrl));
        params.add(new Pair<>("RequestBody", jsondata));
        params.add(new Pair<>("RequestMethod", REQUEST_METHOD.METHOD_POST.toString()));

        KitabooRest rservice = new KitabooRest(mcallbck);
        rservice.execute(params);
    }

    /**
     * Produces {"book":{"ebookID":...,"collectionTitle":...},"usertoken":...,"emailId":...}.
     */
    private String getShareBookString(long bookid, String collectiontitle, String emailid) throws JSONException {
        JSONObject requestObj = new JSONObject();
        JSONObject bookObj = new JSONObject();
        bookObj.put("ebookID",bookid);
        bookObj.put("collectionTitle", collectiontitle);
        requestObj.put("book",bookObj);
        requestObj.put("usertoken", mUserToken);
        requestObj.put("emailId", emailid);
        return requestObj.toString();
    }

    /**
     * Same pattern as shareBook: the token is stored first, then read into the body, and no header
     * pair is sent.
     */
    public void updateEmail(String usertoken, String emailid, String currentpassword, apicallback callback) {
        mcallbck = callback;
        mUserToken = usertoken;
        String serviceUrl = ServiceConstants.SERVICE_SERVER_ROOT + "services/api/docketZoom/updateEmail";
        String jsondata = "";
        try {
            jsondata = getUpdateEmailJson(emailid, currentpassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<>("RequestUrl", serviceUrl));
        params.add(new Pair<>("RequestBody", jsondata));
        params.add(new Pair<>("RequestMethod", REQUEST_METHOD.METHOD_POST.toString()));

        KitabooRest rservice = new KitabooRest(mcallbck);
        rservice.execute(params);
    }

    /**
     * Produces {"usertoken":...,"user":{"email":...,"password":...}}.
     */
    private String getUpdateEmailJson(String emailid, String currentpassword) throws JSONException {
        JSONObject userobj = new JSONObject();
        JSONObject requestObj = new JSONObject();
        userobj.put("email", emailid);
        userobj.put("password", currentpassword);
        requestObj.put("usertoken", mUserToken);
        requestObj.put("user", userobj);
        return requestObj.toString();
    }

    /**
     * The only method that adds an OAuth pair. KitabooRest switches to a form-encoded body only
     * when that value is non-empty, and in that mode it reads the seven body keys built below.
     */
    public void RegisterUser(String firstname, String lastname, String emailid, String Username, String Password, String Role, String authtoken, String authenticationfrom, final apicallback callback) {
        mcallbck = callback;
        String serviceUrl = ServiceConstants.SERVICE_SERVER_ROOT + "ext/api/RegisterUser";
        String RegistrationJSON = "";
        try {
            RegistrationJSON = getRegistrationJSONOfUser(firstname, lastname, emailid, Username, Password, Role);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<>("RequestUrl", serviceUrl));
        params.add(new Pair<>("RequestBody", RegistrationJSON));
        params.add(new Pair<>("RequestMethod", REQUEST_METHOD.METHOD_POST.toString()));
        params.add(new Pair<>("OAuth", OAuth));

        KitabooRest rservice = new KitabooRest(mcallbck);
        rservice.execute(params);
    }

    /**
     * Catches its own JSONException, so the caller's catch never fires. On Android's org.json,
     * putting a null value removes the key, so a null argument leaves that field out.
     */
    private String getRegistrationJSONOfUser(String firstname, String lastname, String emailId, String userName, String Password, String Role) {
        JSONObject rejisterObject = new JSONObject();
        try {
            rejisterObject.put("firstName", firstname);
            rejisterObject.put("lastName", lastname);
            rejisterObject.put("email", emailId);
            rejisterObject.put("userName", userName);
            rejisterObject.put("password", Password);
            rejisterObject.put("Role", Role);
            rejisterObject.put("authtoken", "skipOAuthEstore");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rejisterObject.toString();
    }


    /**
     * The token goes in the header and the access code in the body; the t query value is a fixed
     * constant, URI-encoded before being inserted.
     */
    public void redeemAccessCode(final String token_code, String urtoken, apicallback callback) {
        mcallbck = callback;
        mUserToken = urtoken;
        final String serviceUrl = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/license/%1$s/ANDROID/validateAccessCode?t=%2$s", mDeviceID, Uri.encode("1970-01-01 00:00:01"));
        String jsondata = "";
        try {
            JSONObject requestObj = new JSONObject();
            requestObj.put("accessCode", token_code);
            jsondata = requestObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();

        params.add(new Pair<>("RequestUrl", serviceUrl));
        params.add(new Pair<>("RequestBody", jsondata));
        params.add(new Pair<>("UserToken", mUserToken));
        params.add(new Pair<>("RequestMethod", REQUEST_METHOD.METHOD_POST.toString()));

        KitabooRest rservice = new KitabooRest(mcallbck);
        rservice.execute(params);

    }

    /**
     * The image data are passed as plain strings inside the JSON body, alongside names and user
     * ID; the token goes in the header.
     */
    public void profileDataUploadService(String urToken, long userId, String firstName, String lastName, String profilePicData, String coverPhotoData, apicallback callback) {
        mcallbck = callback;
        mUserToken = urToken;
        final String serviceUrl = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/uploadProfilePicForDocketZoom", mDeviceID);
        String jsondata = "";
        try {
            jsondata = getProfileJsonData(userId, firstName, lastName, profilePicData, coverPhotoData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();

        params.add(new Pair<>("RequestUrl", serviceUrl));
        params.add(new Pair<>("RequestBody", jsondata));
        params.add(new Pair<>("UserToken", mUserToken));
        params.add(new Pair<>("RequestMethod", REQUEST_METHOD.METHOD_POST.toString()));

        KitabooRest rservice = new KitabooRest(mcallbck);
        rservice.execute(params);
    }

    /**
     * Stores clientID like login does and sends the stored mUserToken, which may be empty, in
     * which case no header is set.
     */
    public void forgotPasswordService(String username, String clientID, final apicallback callback) {
        mcallbck = callback;
        mClientID = clientID;
        final String serviceUrl = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/resetPassword?clientID=%2$s", mDeviceID, mClientID);
        String jsondata = getForgotPasswordJsonData(username);
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();

        params.add(new Pair<>("RequestUrl", serviceUrl));
        params.add(new Pair<>("RequestBody", jsondata));
        params.add(new Pair<>("UserToken", mUserToken));
        params.add(new Pair<>("RequestMethod", REQUEST_METHOD.METHOD_POST.toString()));

        KitabooRest rservice = new KitabooRest(mcallbck);
        rservice.execute(params);

    }

    /**
     * Produces
     * {"user":{"id":...,"profilePicData":...,"coverPhotoData":...,"firstName":...,"lastName":...}}.
     */
    private String getProfileJsonData(long userId, String firstName, String lastName, String profilePicData, String coverPhotoData) throws JSONException {
        JSONObject userobj = new JSONObject();
        JSONObject requestObj = new JSONObject();
        userobj.put("id", userId);
        userobj.put("profilePicData", profilePicData);
        userobj.put("coverPhotoData", coverPhotoData);
        userobj.put("firstName", firstName);
        userobj.put("lastName", lastName);
        requestObj.put("user", userobj);
        return requestObj.toString();
    }

    /**
     * The token is sent only in the query string; no UserToken pair is added, so no usertoken
     * header is set.
     */
    public void refreshUserToken(String urToken, apicallback apicallback) {
        mcallbck = apicallback;
        mUserToken = urToken;
        final String serviceUrl = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s", mDeviceID, mUserToken);
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<>("RequestUrl", serviceUrl));
        params.add(new Pair<>("RequestMethod", REQUEST_METHOD.METHOD_GET.toString()));
        KitabooRest rservice = new KitabooRest(mcallbck);
        rservice.execute(params);
    }

    /**
     * apiVersion is sent under the Appversion key, which KitabooRest turns into the "app-version"
     * header; clientID is used only in the URL and not stored.
     */
    public void checkAppVersion(String apiVersion, String clientID, apicallback apicallback) {
        mcallbck = apicallback;
        final String serviceUrl = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/docketZoom/%1$s/ANDROID/checkAppVersion?clientID=%2$s", mDeviceID, clientID);
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<>("RequestUrl", serviceUrl));
        params.add(new Pair<>("RequestMethod", REQUEST_METHOD.METHOD_GET.toString()));
        params.add(new Pair<>("Appversion", apiVersion));
        KitabooRest rservice = new KitabooRest(mcallbck);
        rservice.execute(params);

    }

    /**
     * Swallows a JSONException silently; if the inner put fails, requestObj is still empty and
     * "{}" is returned.
     */
    private String getForgotPasswordJsonData(String username) {
        JSONObject userobj = new JSONObject();
        JSONObject requestObj = new JSONObject();
        try {
            userobj.put("userName", username);
            requestObj.put("user", userobj);
        } catch (JSONException e) {
        }
        return requestObj.toString();
    }

    /**
     * A null list throws NullPointerException out of this method, because only JSONException is
     * caught around the helper.
     */
    public void shareMultipleBook(ArrayList<IBook> allEBooks, String token, String emailId, apicallback apicallback) {
        mcallbck = apicallback;
        mUserToken = token;
        String serviceUrl = ServiceConstants.SERVICE_SERVER_ROOT + "services/api/docketZoom/shareDocketsWithMultipleUsers";
        String jsondata = "";
        try {
            jsondata = getMultipleBooksShareJsondata(allEBooks, emailId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<String, String>("RequestUrl", serviceUrl));
        params.add(new Pair<String, String>("RequestBody", jsondata));
        params.add(new Pair<String, String>("RequestMethod", REQUEST_METHOD.METHOD_POST.toString()));
        KitabooRest rservice = new KitabooRest(mcallbck);
        rservice.execute(params);
    }

    /**
     * Adds one object per book in list order; an empty list yields "books":[].
     */
    private String getMultipleBooksShareJsondata(ArrayList<IBook> allEBooks, String emailId) throws JSONException {
        JSONObject requestObj = new JSONObject();
        JSONArray bookarray = new JSONArray();
        for (IBook ebook : allEBooks) {
            JSONObject bookObj = new JSONObject();
            bookObj.put("ebookID", ebook.getBookID());
            bookObj.put("collectionTitle", ebook.getBookCollectionTitle());
            bookarray.put(bookObj);
        }
        requestObj.put("books", bookarray);
        requestObj.put("usertoken", mUserToken);
        requestObj.put("emailId", emailId);
        return requestObj.toString();
    }

    /**
     * Both methods run on the main thread from onPostExecute. onSucess gets the response body even
     * for HTTP error statuses; onFail gets an exception message, which may be null.
     */
    public interface apicallback {
        public void onSucess(String result);

        public void onFail(String result);
    }
}
