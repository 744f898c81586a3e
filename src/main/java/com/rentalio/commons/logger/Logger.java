package com.rentalio.commons.logger;

import android.util.Log;

/**
 * Singleton logger writing to the Android log.
 */
public class Logger implements LoggerConfig {

	/**
	 * Created on the first call to getInstance; every later call returns this same instance.
	 */
	private static Logger logger = null;
	
	private LogLevel level;
	private boolean enabled;
	private boolean isdEnabled;
	
	
	/**
	 * Private so the only way to get a Logger is through getInstance.
	 */
	private Logger() {
		
		//1 Create Private Constructor to make Logger class Singleton.
		
		level = LogLevel.NONE;
		
		// Both flags start true, so debug and info print until one of them is switched off.
		enabled = true;
		isdEnabled = true;
		
	}
	
	
	public static Logger getInstance() {
		
		//1 Get the instance of Logger.
		
		if (logger == null) {
			logger = new Logger();
		}
		
		return logger;
	}
	
	
	//Setter for debug logging.
	public void setDebugEnabled(boolean isdEnabled) {
		
		//1 Enable Debugging in Logger.
		this.isdEnabled = isdEnabled;
	}
	
	
	//Setter for logging.
	public void setEnabled(boolean enabled) {
		//1 Set logger to Enabled.
		this.enabled = enabled;
	}
	
	
	//Setter for Loglevel.
	public void setLevel(LogLevel logLevel) {
		//1 Set Level of Logger.
		this.level = logLevel;
	}
	
	
	/**
	 * This is the utility method to print the 
	 * java component logs.
	 */
	public void debug(String tagName, String logData) {
		//1 If log enabled and isdEnabled is true then print log.
		if (enabled && isdEnabled) {
			Log.d(tagName, logData);
		}
	}
	
	
	/**
	 * This is the utility method to print the 
	 * java component logs.
	 */
	public void error(String tagName, String logData, Throwable throwable) {
		//1 Print log.
		Log.e(tagName, logData);
		// error ignores both flags and always logs. The stack trace goes to standard error through
		// printStackTrace, not through Log; a null throwable just skips it.
		if (null != throwable) {
			throwable.printStackTrace();

		}
	}
	
	
	/**
	 * This is the utility method to print the
	 * java component logs.
	 */
	public void logError(String tagName, String logData) {
		//1 Print the error log.
		Log.e(tagName, logData);
	}

	
	/**
	 * This is the utility Method to print
	 * java component logs.
	 * @param info the log tag
	 * @param message the message to log
	 */
	public void info(String info, String message) {
		//1 Check if logging and isdEnabled is true or not, if true then print the log.
		if(enabled && isdEnabled){
			android.util.Log.i(info, message);
		}
	}
}
