/*
 * Requests the class list for a user and device, then turns each classInfo entry under
 * bookClassList into a UserClassVO carrying sharing flags, members and the current member's share
 * and receive lists. handleSuccess passes classId, which holds the constructor's distributionId,
 * to parseClasses as the id each learner and instructor is compared against. The matching member
 * contributes id lists, and every other member goes into the class's student list. handleError and
 * buildServiceException turn transport failures or a server error body into a ServiceException.
 * The response field is replaced by each handleSuccess or handleError call and stays null until
 * one runs.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.device.identity.DeviceIdentity;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchbookClassesServieResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchBookClassesRequest implements ServiceRequest {

	private NetworkRequest request;
	private FetchbookClassesServieResponse response;
	/**
	 * JSON keys read by parseClasses; idKey and userIdKey are both "id", one for a class and one
	 * for a user.
	 */
	private final String bookClassListKey = "bookClassList";
	private final String classInfoKey = "classInfo";
	private final String idKey = "id";
	private final String nameKey = "name";
	private final String learnersKey = "learners";
	private final String userKey = "user";
	private final String userIdKey = "id";
	private final String userNameKey = "userName";
	private final String firstNameKey = "firstName";
	private final String lastNameKey = "lastName";
	private final String shareListKey = "shareList";
	private final String receiveListKey = "recieveList";
	private final String instructorsKey = "instructors";
	/**
	 * Set from distributionId in the constructor and read only by handleSuccess.
	 */
	private long classId;
	private long userId;

	/**
	 * Exact keys inside sharingSetting. has() is case-sensitive, so a key spelled differently
	 * counts as absent and leaves that flag at the UserClassVO default.
	 */
	private final String sharingSettingKey = "sharingSetting";
	private final String noteStudentStudentKey = "NOTES-Learner-Learner Sharing";
	private final String noteStudentTeacherKey = "NOTES-Learner-Instructor Sharing";
	private final String noteTeacherStudentKey = "NOTES-Instructor-Learner Sharing";

	private final String highLightStudentStudentKey = "HIGHLIGHT-Learner-Learner Sharing";
	private final String highLightStudentTeacherKey = "HIGHLIGHT-Learner-Instructor Sharing";
	private final String highLightTeacherStudentKey = "HIGHLIGHT-Instructor-Learner Sharing";

	public FetchBookClassesRequest(Context context, long distributionId, long userId, String usertoken) {

		// The device id from DeviceIdentity and the userId fill the path; distributionId is not
		// part of the URL.
		String requestURL = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/distribution/%1$s/ANDROID/%2$s/fetchBookClassInfo",
						DeviceIdentity.getDeviceId(context), userId);
		this.classId = distributionId;
		this.userId = userId;
		this.request = new NetworkRequest(requestURL, context);
		this.request.addHeader("usertoken", usertoken);
	}

	/**
	 * Never retried; prepareRetry is empty.
	 */
	@Override
	public boolean shouldRetry() {
		return false;
	}

	@Override
	public void prepareRetry() {

	}

	@Override
	public NetworkRequest getNetworkCall() {
		return this.request;
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.FETCHBOOKCLASSES;
	}

	@Override
	public HttpMethod getRequestPayload() {
		return HttpMethod.GET;
	}

	/**
	 * A missing responseCode or unparseable body logs the stack trace and returns false; the code
	 * comparison ignores case.
	 */
	@Override
	public boolean isSuccess(String strResponse) {

		try {

			JSONObject responseObj = new JSONObject(strResponse);
			String responseCode = responseObj.getString("responseCode");
			if (responseCode.equalsIgnoreCase("200")) {
				return true;
			}

			return false;
		} catch (JSONException e) {

			e.printStackTrace();
			return false;
		}

	}

	@Override
	public void handleSuccess(String strResponse) {
		// Created first so getResponse is non-null after a parse failure, which is swallowed.
		response = new FetchbookClassesServieResponse();
		try {

			JSONObject responseObj = new JSONObject(strResponse);
			boolean responseCode = responseObj.getString("responseCode").equalsIgnoreCase("200");
			response.setSuccess(responseCode);
			// parseClasses returns whatever classes it finished before an error, so a partial list
			// can be reported together with success true.
			response.setClassesList(parseClasses(responseObj, classId));
		} catch (Exception e) {

		}
	}

	@Override
	public IServiceResponse getResponse() {
		return response;
	}

	@Override
	public void handleError(String strResponse) {

		response = new FetchbookClassesServieResponse();

		// Transport failure names are matched ignoring case. Each known one gets code 1 and a
		// "connectionerror" entry with the matching Constants error code.
		if (strResponse.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFiled = new HashMap<String, Integer>();
			invalidFiled.put("connectionerror", Integer.valueOf(Constants.ERROR_CODE_CONNECTIONTIMEOUT));
			response.setErrorMessage(new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION", getServiceType(), invalidFiled));
		} else if (strResponse.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFiled = new HashMap<String, Integer>();
			invalidFiled.put("connectionerror", Integer.valueOf(Constants.ERROR_CODE_SOCKETTIMEOUT));
			response.setErrorMessage(new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), invalidFiled));
		} else if (strResponse.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFiled = new HashMap<String, Integer>();
			invalidFiled.put("connectionerror", Integer.valueOf(Constants.ERROR_CODE_UNKNOWN));
			response.setErrorMessage(new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION", getServiceType(), invalidFiled));
		} else {
			// Non-JSON text re-enters with "Exception", which hits the branch above, so recursion
			// stops after one level.
			try {
				JSONObject responseObj = new JSONObject(strResponse);
				response.setSuccess(false);
				ServiceException servExcp = buildServiceException(responseObj);
				response.setErrorMessage(servExcp);
			} catch (Exception e) {
				handleError("Exception");
			}
		}
	}

	/**
	 * A missing invalidFields gives an empty map rather than null. A missing or non-integer
	 * responseCode returns null, which becomes the error message.
	 */
	private ServiceException buildServiceException(JSONObject responseObj) {

		try {
			JSONObject field = responseObj.optJSONObject("invalidFields");
			HashMap invalidFields = field != null ? (HashMap) ServiceConstants.jsontoMap(field) : new HashMap();
			return new ServiceException(responseObj.getInt("responseCode"),
					responseObj.has("responseMsg") ? responseObj.getString("responseMsg") : "", getServiceType(),
					invalidFields);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * One try wraps the whole walk. A missing required key (a class id, name, learners or
	 * instructors, or a user's id, userName, firstName or lastName) ends parsing and returns the
	 * classes completed so far: with two classes where the second lacks learners, only the first
	 * comes back.
	 */
	private ArrayList<IClass> parseClasses(JSONObject responseObj, long userid) {
		ArrayList<IClass> classes = new ArrayList<IClass>();
		try {

			JSONArray classJsonArrayObj = responseObj.getJSONArray(bookClassListKey);
			for (int i = 0; i < classJsonArrayObj.length(); i++) {
				// bookClassList is a list of groups, each with its own classInfo array; classes
				// from all groups are flattened into one list in order.
				JSONArray classInfoArray = classJsonArrayObj.getJSONObject(i).getJSONArray(classInfoKey);
				for (int j = 0; j < classInfoArray.length(); j++) {
					JSONObject classJsonObject = classInfoArray.getJSONObject(j);
					UserClassVO classvo = new UserClassVO();
					classvo.setID(classJsonObject.getString(idKey));
					classvo.setName(classJsonObject.getString(nameKey));

					// Only keys present in sharingSetting set a flag; absent ones keep the
					// UserClassVO default.
					if (classJsonObject.has(sharingSettingKey)) {
						JSONObject sharingSettingObj = classJsonObject.getJSONObject(sharingSettingKey);

						if (sharingSettingObj.has(noteStudentStudentKey)) {
							// The value is read as a string and compared with "true" ignoring
							// case, so any other value, including "1", sets false.
							classvo.setNoteStudentStudentSharing((sharingSettingObj.getString(noteStudentStudentKey))
									.equalsIgnoreCase("true"));
						}
						if (sharingSettingObj.has(noteStudentTeacherKey)) {
							classvo.setNoteStudentTeacherSharing((sharingSettingObj.getString(noteStudentTeacherKey))
									.equalsIgnoreCase("true"));
						}

						if (sharingSettingObj.has(noteTeacherStudentKey)) {
							classvo.setNoteTeacherStudentSharing((sharingSettingObj.getString(noteTeacherStudentKey))
									.equalsIgnoreCase("true"));
						}
						if (sharingSettingObj.has(highLightStudentStudentKey)) {
							classvo.setHighLightStudentStudentSharing(
									(sharingSettingObj.getString(highLightStudentStudentKey))
											.equalsIgnoreCase("true"));
						}
						if (sharingSettingObj.has(highLightStudentTeacherKey)) {
							classvo.setHighLightStudentTeacherSharing(
									(sharingSettingObj.getString(highLightStudentTeacherKey))
											.equalsIgnoreCase("true"));
						}
						if (sharingSettingObj.has(highLightTeacherStudentKey)) {
							classvo.setHighLightTeacherStudentSharing(
									(sharingSettingObj.getString(highLightTeacherStudentKey))
											.equalsIgnoreCase("true"));
						}
					} else {

						// Without a sharingSetting object, all six flags take the current
						// GlobalDataManager settings, read through the getters named on each line.
						classvo.setNoteStudentStudentSharing(GlobalDataManager.getInstance().is_NoteStudentStudentEnable());
						classvo.setNoteStudentTeacherSharing(GlobalDataManager.getInstance().is_isNoteTeacherStudentEnable());
						classvo.setNoteTeacherStudentSharing(GlobalDataManager.getInstance().is_isNoteTeacherStudentEnable());
						classvo.setHighLightStudentStudentSharing(GlobalDataManager.getInstance().is_isHighlightStudentStudentEnable());
						classvo.setHighLightStudentTeacherSharing(GlobalDataManager.getInstance().is_isHighlightTeacherStudentEnable());
						classvo.setHighLightTeacherStudentSharing(GlobalDataManager.getInstance().is_isHighlightTeacherStudentEnable());
					}

					// Parse learner
					JSONArray learnerJsonObjArray = classJsonObject.getJSONArray(learnersKey);
					for (int k = 0; k < learnerJsonObjArray.length(); k++) {
						// Each learner entry wraps the person in a user object; the share and
						// receive arrays sit beside it on the entry, not inside user.
						JSONObject learnerJsonObj = learnerJsonObjArray.getJSONObject(k).getJSONObject(userKey);
						UserVO uservo = new UserVO();
						uservo.setUserID(learnerJsonObj.getLong(userIdKey));
						uservo.setUserName(learnerJsonObj.getString(userNameKey));
						uservo.setFirstName(learnerJsonObj.getString(firstNameKey));
						uservo.setLastName(learnerJsonObj.getString(lastNameKey));
						// The display name is firstName, a space, then lastName: "Ana" and "Lee"
						// give "Ana Lee".
						uservo.setDisplayName(uservo.getFirstName() + " " + uservo.getLastName());
						uservo.setRoleName("LEARNER");
						// The matching member is not listed among the students; instead, their
						// share and receive ids are appended to the class lists.
						if (userid == uservo.getUserID()) {

							// Separate try blocks keep a missing shareList from skipping
							// recieveList. A non-integer element stops that list after the ids
							// already added.
							try {
								JSONArray shareJsonArray = learnerJsonObjArray.getJSONObject(k)
										.getJSONArray(shareListKey);
								for (int l = 0; l < shareJsonArray.length(); l++) {
									classvo.getShareUserList().add(shareJsonArray.getInt(l));
								}
							} catch (Exception e) {
							}

							try {

								JSONArray receiveObj = learnerJsonObjArray.getJSONObject(k)
										.getJSONArray(receiveListKey);
								for (int j2 = 0; j2 < receiveObj.length(); j2++) {

									classvo.getRecieveUserList().add(receiveObj.getInt(j2));
								}
							} catch (Exception e) {
							}
						} else {
							// Non-matching learners are added here.
							classvo.getStudentList().add(uservo);
						}
					}

					// Parse Teacher
					JSONArray instructorJsonObjArray = classJsonObject.getJSONArray(instructorsKey);
					for (int k = 0; k < instructorJsonObjArray.length(); k++) {
						JSONObject instructorJsonObj = instructorJsonObjArray.getJSONObject(k).getJSONObject(userKey);
						UserVO uservo = new UserVO();
						uservo.setUserID(instructorJsonObj.getLong(userIdKey));
						uservo.setUserName(instructorJsonObj.getString(userNameKey));
						uservo.setFirstName(instructorJsonObj.getString(firstNameKey));
						uservo.setLastName(instructorJsonObj.getString(lastNameKey));
						uservo.setDisplayName(uservo.getFirstName() + " " + uservo.getLastName());
						uservo.setRoleName("INSTRUCTOR");
						if (userid == uservo.getUserID()) {

							try {

								JSONArray shareJsonArray = instructorJsonObjArray.getJSONObject(k)
										.getJSONArray(shareListKey);
								for (int l = 0; l < shareJsonArray.length(); l++) {
									classvo.getShareUserList().add(shareJsonArray.getInt(l));
								}
							} catch (Exception e) {

							}

							try {

								JSONArray receiveObj = instructorJsonObjArray.getJSONObject(k)
										.getJSONArray(receiveListKey);
								for (int j2 = 0; j2 < receiveObj.length(); j2++) {

									classvo.getRecieveUserList().add(receiveObj.getInt(j2));
								}

							} catch (Exception e) {
							}
						} else {
							// Non-matching instructors also go into the student list and are told
							// apart from learners only by role name.
							classvo.getStudentList().add(uservo);
						}

					}

					// Added only after both member lists parse; an error earlier drops this class
					// and every later one.
					classes.add(classvo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return classes;
	}

}
