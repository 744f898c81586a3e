package com.rentalio.customui.interfaces;

import com.rentalio.service.Interface.IServiceResponseListener;

import java.util.ArrayList;

/**
 * Host of the sharing settings screen: sends the edited classes to the server.
 */
public interface ISharingSettingListner {
	public void syncUserForHighlightSettingService(ArrayList<IClass> classes, IServiceResponseListener listener);
}
