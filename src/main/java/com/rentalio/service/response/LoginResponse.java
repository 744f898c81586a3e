package com.rentalio.service.response;

import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

public class LoginResponse implements IServiceResponse {

	private boolean loggedIn;
	private String clientId;
	private String roleId;
	private long userid;
	private String emailId;
	private String firstName;
	private String lastName;
	private String roleDescription;
	private String roleName;
	private String token;
	private String userName;
	private String password;
	private ServiceException errorMessage;
	private String clientAuthToken;
	/**
	 * Starts as "", so the UserVO gets an empty picture URL rather than null when setProfilePicUrl
	 * is never called.
	 */
	private String profilePicUrl = "";
	/**
	 * Starts false, so the response reads as failed until setSuccess(true) is called.
	 */
	private boolean success = false;
	/**
	 * Zero until setLoginTime is called, and copied as is into the UserVO.
	 */
	private long loginTime = 0;

	
	/**
	 * Sets password
	 * 
	 * @param password
	 */
	public void setPassword(String password){
		this.password = password;
	}
	
	/**
	 * Gets profilePic Url
	 * 
	 * @return String
	 */
	public String getProfilePicUrl() {
		return this.profilePicUrl;
	}

	/**
	 * Sets profilePic Url
	 * 
	 * @param profilePicUrl
	 */
	public void setProfilePicUrl(String profilePicUrl) {
		this.profilePicUrl = profilePicUrl;
	}

	/**
	 * Gets loggedIn flag
	 * 
	 * @return boolean
	 */
	public boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * Gets clientId
	 * 
	 * @return String
	 */
	public String getClientId() {
		return clientId;
	}

	/**
	 * Gets roleId
	 * 
	 * @return String
	 */
	public String getRoleId() {
		return roleId;
	}

	/**
	 * Gets userId
	 * 
	 * @return long
	 */
	public long getUserid() {
		return userid;
	}

	/**
	 * Set userId
	 * 
	 * @param userid
	 */
	public void setUserid(long userid) {
		this.userid = userid;
	}

	/**
	 * Gets emailId
	 * 
	 * @return String
	 */
	public String getEmailid() {
		return emailId;
	}

	/**
	 * Gets firstName
	 * 
	 * @return String
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * Gets lastName
	 * 
	 * @return String
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * Gets roleDescription
	 * 
	 * @return String
	 */
	public String getRoleDescription() {
		return roleDescription;
	}

	/**
	 * Gets roleName
	 * 
	 * @return String
	 */
	public String getRoleName() {
		return roleName;
	}

	/**
	 * Gets Token
	 * 
	 * @return String
	 */
	public String getToken() {
		return token;
	}

	/**
	 * Gets userName
	 * 
	 * @return String
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Set userName
	 * 
	 * @param userName
	 * 
	 */
	public void setUserName(String userName){
		this.userName = userName;
	}
	
	/**
	 * Gets password
	 * 
	 * @return String
	 */
	public String getPassword(){
		return password;
	}
	/**
	 * Set loginTime
	 * 
	 */
	public void setLoginTime(long loginTime){
		this.loginTime = loginTime;
	}
	/**
	 * get loginTime
	 * 
	 * @return long
	 */
	public long getLoginTime(){
		return loginTime;
	}
	
	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.LOGINREQUEST;
	}

	/**
	 * Builds a UserVO from the response values
	 * 
	 * @return UserVO
	 */
	public UserVO getUserVoFromResponse() {
		// Builds a fresh UserVO on each call from the current field values, including password and
		// clientAuthToken. Later setter calls do not change a UserVO already returned.
		UserVO loginUserVo = new UserVO();
		loginUserVo.setFirstName(firstName);
		loginUserVo.setLastName(lastName);
		// Plain concatenation: "X" and "Y" give "X Y". A null part is written as the text "null",
		// as in "X null".
		loginUserVo.setDisplayName(firstName + " " + lastName);
		loginUserVo.setEmail(emailId);
		loginUserVo.setClientID(clientId);
		loginUserVo.setRoleDesc(roleDescription);
		loginUserVo.setPassword(password);
		loginUserVo.setUserID(userid);
		loginUserVo.setUserName(userName);
		loginUserVo.setRoleID(roleId);
		loginUserVo.setRoleName(roleName);
		loginUserVo.setToken(token);
		loginUserVo.setProfilePic(profilePicUrl);
		loginUserVo.setLoginTime(this.loginTime);
		loginUserVo.setClientAuthToken(clientAuthToken);

		return loginUserVo;
	}

	/**
	 * Set ClientAuthToken value
	 * 
	 * @param clientAuthToken
	 *            object
	 */
	public void setClientAuthToken(String clientAuthToken) {
		this.clientAuthToken = clientAuthToken;
	}

	/**
	 * Gets ClientAuthToken
	 * 
	 * @return String
	 */
	public String getClientAuthToken() {
		return this.clientAuthToken;
	}

	/**
	 * Sets firstName string
	 * 
	 * @param firstName
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * Sets lastName string
	 * 
	 * @param lastName
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * Sets emailId string
	 * 
	 * @param emailId
	 */
	public void setEmailID(String emailId) {
		// Pairs with getEmailid. The setter and getter names differ in case.
		this.emailId = emailId;
	}

	/**
	 * Sets roleId string
	 * 
	 * @param roleId
	 */
	public void setRoleID(String roleId) {
		this.roleId = roleId;
	}

	/**
	 * Sets roleName string
	 * 
	 * @param roleName
	 */
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	/**
	 * Sets roleDescription string
	 * 
	 * @param roleDescription
	 */
	public void setRoleDescription(String roleDescription) {
		this.roleDescription = roleDescription;
	}

	/**
	 * Sets clientId string
	 * 
	 * @param clientId
	 */
	public void setClientID(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * Sets token string
	 * 
	 * @param token
	 */
	public void setUserToken(String token) {
		// Named setUserToken, but it feeds getToken and the token copied into the UserVO.
		this.token = token;
	}

	/**
	 * Sets success flag.
	 * 
	 * @param setSuccess
	 *            flag
	 */
	public void setSuccess(boolean setSuccess) {
		this.success = setSuccess;
	}

	/**
	 * Checks if response is successfully received.
	 * 
	 * @return success flag
	 */
	@Override
	public boolean isSuccess() {
		return success;
	}

	/**
	 * Obtains error message text.
	 * 
	 * @return errorMessage object
	 */
	@Override
	public ServiceException getErrorMessage() {

		return errorMessage;
	}

	/**
	 * Sets error message text.
	 * 
	 * @param errorMessage
	 *            object from {@link ServiceException}
	 */
	public void setErrorMessage(ServiceException errorMessage) {

		this.errorMessage = errorMessage;
	}
}
