package com.rentalio.service.manager;

import android.content.Context;
import android.util.Log;

import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.Interface.ServiceResultListener;
import com.rentalio.service.request.NetworkRequestHandler;
import com.rentalio.service.request.RequestCallback;
import com.rentalio.service.request.RequestTag;

import java.util.ArrayList;

/**
 * RequestManager is the singleton implementation of the manager that handles 
 * all of the async network requests
 */
public class RequestManager implements RequestCallback {

	private static RequestManager instance = null;
	public static int requestCount = 0;
	private Context context;
	private ArrayList<RequestTag> activeTasks;

	/**
	 * Constructor
	 */
	private RequestManager(Context context) {
		this.context = context;
		activeTasks = new ArrayList<RequestTag>();
	}

	/**
	 * Returns the singleton instance of this class
	 * @param context the base context
	 * @return the instance of RequestManager
	 */
	public static RequestManager getInstance(Context context) {
		if (instance == null) {
			instance = new RequestManager(context);
		}
		return instance;
	}

	/**
	 * Executes an asynchronous network request
	 * @param request the ServiceRequest to perform
	 * @param listener the ServiceResultListener that will receive the results
	 */
	public void execute(ServiceRequest request, ServiceResultListener listener, IServiceResponseListener serviceListener) {
		NetworkRequestHandler handler = new NetworkRequestHandler(context, this, serviceListener);
		handler.setRequest(request);
		handler.addListener(listener);
		synchronized (activeTasks) {
			activeTasks.add(handler);
		}
		handler.send();
	}
	
	public void runSync(ServiceRequest request, ServiceResultListener listener, IServiceResponseListener serviceListener) {
		NetworkRequestHandler handler = new NetworkRequestHandler(context, this, serviceListener);
		handler.setRequest(request);
		handler.addListener(listener);
		Log.d("TESTSYNC", " RT: " + request.getServiceType() + " SR: " + request.getNetworkCall().getUrl());
		handler.send();
	}

	@Override
	public void onComplete(RequestTag tag, boolean result) {
		if (activeTasks.contains(tag)) {
			synchronized (activeTasks) {
				activeTasks.remove(tag);
			}
		}
	}

}
