/*
 * Holds one user's account data (names, role, session token and client id) plus flags for action
 * taken and for highlight sharing and receiving with this user; every method only reads or writes
 * one field.
 */
package com.rentalio.database.datamodels;

public class UserVO {

	/**
	 * The numeric id is held as a long, unlike clientId, which is a string.
	 */
	private long userId;
	private String userName;
	/**
	 * Stored and returned exactly as set; this class applies no hashing or masking.
	 */
	private String password;
	private String firstName;
	private String roleName;
	private String userToken;
	private String clientId;
	/**
	 * actionTaken and both highlight flags start false.
	 */
	private boolean actionTaken = false;
	private String displayName;
	private String email;
	private String lastName;
	private boolean highlightSharedWithUser = false;
	private boolean highlightReceiveWithUser = false;

	public long getUserID() {
		return userId;
	}

	public void setUserID(long userID) {
		this.userId = userID;
	}

	/**
	 * Returned as stored, and null until setUserToken is called.
	 */
	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getClientID() {
		return clientId;
	}

	public void setClientID(String clientID) {
		this.clientId = clientID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isActionTaken() {
		return actionTaken;
	}

	public void setActionTaken(boolean actionTaken) {
		this.actionTaken = actionTaken;
	}

	public boolean ishighlightSharedWithUser() {
		return highlightSharedWithUser;
	}

	public void sethighlightSharedWithUser(boolean highlightSharedWithUser) {
		this.highlightSharedWithUser = highlightSharedWithUser;
	}

	/**
	 * Reads highlightReceiveWithUser; the method names spell it Recieve while the field spells it
	 * Receive, so search for both spellings when renaming.
	 */
	public boolean ishighlightRecieveWithUser() {
		return highlightReceiveWithUser;
	}

	public void sethighlightRecieveWithUser(boolean highlightReceiveWithUser) {
		this.highlightReceiveWithUser = highlightReceiveWithUser;
	}

}
