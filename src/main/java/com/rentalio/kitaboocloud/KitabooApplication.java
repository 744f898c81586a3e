package com.rentalio.kitaboocloud;

import android.app.Application;

import com.rentalio.commons.KitabooSDK;
import com.rentalio.services.adapter.KitabooServiceAPI;

import java.io.File;

/**
 * The app's start-up: sets up the reader SDK with the client id, points both server clients (the
 * SDK's and the bookshelf's) at one server root and loads the reader theme.
 */
public class KitabooApplication extends Application {

	/**
	 * System property that overrides the server root of R.string.server_root.
	 */
	public static final String SERVER_ROOT_PROPERTY = "content.server.root";

	@Override
	public void onCreate() {
		super.onCreate();
		String clientID = getString(R.string.clientid);
		String serverRoot = System.getProperty(SERVER_ROOT_PROPERTY, getString(R.string.server_root));

		KitabooSDK.initializeSDK(this, clientID);
		KitabooSDK.setServiceUrl(serverRoot);
		KitabooServiceAPI.getObject().init(this, serverRoot, clientID);

		// A theme file in the app's files folder overrides the default reader colours; without one
		// the defaults apply.
		KitabooSDK.setTheme(new File(getFilesDir(), "theme.json").getPath());
	}
}
