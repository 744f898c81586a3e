/*
 * Keeps one lazily created instance holding the context, client ID and SDK version that the
 * services layer shares. init must run first: it stores the context and client ID and writes the
 * server root into the static ServiceConstants field. getServiceAdapter then builds a fresh
 * adapter from those stored values on every call.
 */
package com.rentalio.services.adapter;

import android.content.Context;

import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.interfaces.IServiceInterFaceAdapter;

/**
 * Purpose	 : This class is act as API that help to create object of KitabooServiceAdapter
 *
 */
public class KitabooServiceAPI {

	private static KitabooServiceAPI _KitabooServiceInstance;
	private KitabooServiceAdapter mAdapter;
	private Context mContext;
	private String mClientID;
	private String mSdkVersion;
	
	
	public static KitabooServiceAPI getObject() {
		if (_KitabooServiceInstance==null) {
			_KitabooServiceInstance=new KitabooServiceAPI();
}
		return _KitabooServiceInstance;
	}

	private KitabooServiceAPI() {
	}

	public IServiceInterFaceAdapter getServiceAdapter() {

		// A new adapter is built on each call, so values from a later init affect only adapters
		// created after it.
		return new KitabooServiceAdapter(mContext, mClientID);
	}

	public String getSdkVersion() {
		return mSdkVersion;
	}

	public void setSdkVersion(String mSdkVersion) {
		this.mSdkVersion = mSdkVersion;
	}
	public void init(final Context context, final String strServerIp, final String clientID)
	{
		ServiceConstants.SERVICE_SERVER_ROOT = strServerIp;
		mClientID = clientID;
		mContext=context;
	}
	
}
