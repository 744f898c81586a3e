package com.rentalio.kitaboocloud;

/**
 * Automatic Generated class which is having fixed details about package name,
 * application ID and build type.
 * 
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.rentalio.kitaboocloud";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "kitabooInsight";
	public static final int VERSION_CODE = 28;
	public static final String VERSION_NAME = "@string/app_version_name";
}
