/*
 * Gives read access to a user's identity, login and profile fields. Only the token and the
 * highlight receive flag can be set directly. updateUserFromService takes a JSON service response
 * and a flag for notifying delegates.
 */
package com.rentalio.customui.interfaces;

import org.json.JSONObject;

import java.lang.ref.SoftReference;

/**
 * A user as the reader and the class lists see it (implemented by customui.datamodel.UserVO).
 */
public interface IUser {
	public long getUserID();
	public String getToken();
	public void setToken(String token);
	public String getFirstName();
	public String getLastName();
	public String getClientID();
	public String getRoleName();
	public String getDisplayName();
	public String getUserName();
	public String getPassword();
	public String getEMail();
	public String getProfilePic();
	public boolean isActionTaken();
	public void sethighlightRecieveWithUser(boolean highlightRecieveWithUser);
	public void updateUserFromService(JSONObject response, boolean notifyDelegates);
	public void logout();
	/**
	 * Delegates are held through SoftReference, so a listener that nothing else refers to may be
	 * cleared when memory runs low.
	 */
	public void addUserUpdatedDelegate(SoftReference<UserUpdatedListener> softReference);
	public void removeUserUpdatedDelegate(SoftReference<UserUpdatedListener> softReference);
}
