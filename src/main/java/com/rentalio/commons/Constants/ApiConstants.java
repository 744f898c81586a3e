/*
 * Holds the request parameter names, header name, content types and base server addresses used
 * when building service calls. Every field is public, static and not final, so any code may
 * reassign one for the whole process.
 */
package com.rentalio.commons.Constants;

public class ApiConstants {

    /**
     * Both base addresses read the same system property once, when the class first loads, and fall
     * back to the same local default. Setting the property after that point changes neither field.
     */
    public static String prodBaseUrl = System.getProperty("content.server.root", "http://127.0.0.1:8080/");
    public static String qcBaseUrl = System.getProperty("content.server.root", "http://127.0.0.1:8080/");

    public static String jsonContentType = "application/json";
    public static String formContentType = "application/x-www-form-urlencoded";

    public static String userTokenParam = "userToken";
    /**
     * Differs from userTokenParam only in letter case, so the two constants name distinct keys
     * wherever keys are compared case-sensitively.
     */
    public static String userTokenAltParam = "usertoken";


    public static String modeParam = "mode";
    public static String accessCodeParam = "accessCode";
    public static String appVersionHeader = "app-version";
    public static String deviceIdParam = "deviceID";
    public static String userParam = "user";
    public static String roleParam = "Role";
    public static String authTokenParam = "authtoken";
    public static String userNameParam = "userName";
    public static String passwordParam = "password";
    public static String newPasswordParam = "newPassword";
    public static String emailParam = "email";
    public static String emailIdParam = "emailId";
    public static String firstNameParam = "firstName";
    public static String lastNameParam = "lastName";
    public static String profilePicDataParam = "profilePicData";
    public static String coverPhotoDataParam = "coverPhotoData";
    /**
     * A three-character separator. Its characters are not regex metacharacters, so String.split
     * treats it as literal text.
     */
    public static String fieldSeparator = "#@#";
    public static String responseCodeParam = "responseCode";
    public static int defaultCode = 103;
    public static String responseMsgParam = "responseMsg";
    public static String invalidFieldsParam = "invalidFields";

}
