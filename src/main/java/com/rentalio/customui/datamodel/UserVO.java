/*
 * Holds the identity, login and display details of one user behind the IUser interface: IDs,
 * names, role, credentials, tokens, profile picture, logo, color, login time and the per-user
 * highlight sharing flags. Every value is stored and returned as given, with no validation or
 * conversion. The service-update, logout and listener methods have empty bodies, so calling them
 * changes no field and notifies no listener. getEMail returns null, and the address stored by
 * setEmail is read only through getEmail.
 */
package com.rentalio.customui.datamodel;

import com.rentalio.customui.interfaces.IUser;
import com.rentalio.customui.interfaces.UserUpdatedListener;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public class UserVO implements IUser {

	private String token;
	private long userID;
	private String userName;
	private String firstName;
	private String lastName;
	private String clientID;
	private String roleName;
	private String displayName;
	private String password;
	private String email;
	/**
	 * actionTaken and both highlight flags start false and change only through their setters.
	 */
	private boolean actionTaken = false;
	private boolean highlightSharedWithUser = false;
	private boolean highlightRecieveWithUser = false;
	private String roleDesc;
	/**
	 * Starts as an empty string, so getProfilePic returns "" rather than null until a picture is
	 * set.
	 */
	private String profilePic = "";
	private String roleID;
	private String logoUrl;
	private String color;
	private long loginTime;
	/**
	 * Written by setClientAuthToken and read by getClientAuth; it is kept apart from the token
	 * field used by getToken and setToken.
	 */
	private String clientAuth;
	private boolean registeredFromServer;
	private String clientUserType;
	@Override
	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	@Override
	public String getToken() {
		return token;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	@Override
	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	@Override
	public String getClientID() {
		return clientID;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}

	@Override
	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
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

	@Override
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
	
	public boolean ishighlightRecieveWithUser() {
		return highlightRecieveWithUser;
	}

	public void sethighlightRecieveWithUser(boolean highlightRecieveWithUser) {
		this.highlightRecieveWithUser = highlightRecieveWithUser;
	}

	public String getRoleDesc() {
		return roleDesc;
	}

	@Override
	public void updateUserFromService(final JSONObject response,
			boolean notifyDelegates) {
	}

	@Override
	public void logout() {
	}

	@Override
	public void addUserUpdatedDelegate(SoftReference<UserUpdatedListener> softReference) {
	}

	@Override
	public void removeUserUpdatedDelegate(SoftReference<UserUpdatedListener> softReference) {
	}

	public void setRoleDesc(String string) {
		this.roleDesc = string;		
	}

	@Override
	public String getEMail() {
		return null;
	}

	@Override
	public String getProfilePic() {
		return profilePic;
	}
	public void setProfilePic(String s) {
		this.profilePic = s;		
	}

	/**
	 * Stores the value exactly as given; no time unit or clock is applied here.
	 */
	public void setLoginTime(long l) {
		this.loginTime = l;		
	}
	
	public long getLoginTime() {		
		return loginTime;
	}

	public String getRoleID() {
		return roleID ;
	}

	public void setRoleID(String string) {
		roleID = string;		
	}

	public String getLogoUrl() {
		return logoUrl;		
	}

	public void setLogoUrl( String logoUrl) {
		this.logoUrl = logoUrl;		
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
		
	}

	public void setClientAuthToken(String string) {
		this.clientAuth = string;		
	}

	public String getClientAuth() {
		return clientAuth;
	}

	/**
	 * True once the user has signed in through the server (not only found in the local store).
	 */
	public boolean isRegisteredFromServer() {
		return registeredFromServer;
	}

	public void setRegisteredFromServer(boolean registeredFromServer) {
		this.registeredFromServer = registeredFromServer;
	}

	/**
	 * The client's type of this user; the bookshelf reads its categories and books per user and
	 * type.
	 */
	public String getClientUserType() {
		return clientUserType;
	}

	public void setClientUserType(String clientUserType) {
		this.clientUserType = clientUserType;
	}
}
