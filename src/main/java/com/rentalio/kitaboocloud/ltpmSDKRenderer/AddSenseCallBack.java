package com.rentalio.kitaboocloud.ltpmSDKRenderer;

/**
 * Implemented by the Activity that runs ShowAdSenseThread: it shows the ad screen once the idle
 * time has passed.
 */
public interface AddSenseCallBack {

	void showAddSenseScreen();
}
