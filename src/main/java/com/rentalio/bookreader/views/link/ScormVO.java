package com.rentalio.bookreader.views.link;

import org.json.JSONObject;

/**
 * One SCORM activity's state as it is saved to the server (ScormDataRequest): the SCO, its
 * cmi.core data, the class, book, device and page it belongs to, and whether it is synced.
 */
public class ScormVO {

	private long mSCO_ID;
	private JSONObject mCMICORE;
	private String mCLASS_ID;
	private long mBOOK_ID;
	private String mDEVICE_ID;
	private String mDEVICE_TYPE;
	private boolean mIsSync;
	private String mPageID;
	private String mActivityName;

	public ScormVO(long scoId, JSONObject cmiCore, String classId, long bookId, String deviceId,
			String deviceType, boolean isSync, String pageId, String activityName) {
		this.mSCO_ID = scoId;
		this.mCMICORE = cmiCore;
		this.mCLASS_ID = classId;
		this.mBOOK_ID = bookId;
		this.mDEVICE_ID = deviceId;
		this.mDEVICE_TYPE = deviceType;
		this.mIsSync = isSync;
		this.mPageID = pageId;
		this.mActivityName = activityName;
	}

	public long getmSCO_ID() {
		return mSCO_ID;
	}

	public JSONObject getmCMICORE() {
		return mCMICORE;
	}

	public String getmCLASS_ID() {
		return mCLASS_ID;
	}

	public long getmBOOK_ID() {
		return mBOOK_ID;
	}

	public String getmDEVICE_ID() {
		return mDEVICE_ID;
	}

	public String getmDEVICE_TYPE() {
		return mDEVICE_TYPE;
	}

	public boolean ismIsSync() {
		return mIsSync;
	}

	public String getmPageID() {
		return mPageID;
	}

	public String getmActivityName() {
		return mActivityName;
	}
}
