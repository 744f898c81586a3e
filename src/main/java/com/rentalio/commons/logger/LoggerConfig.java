package com.rentalio.commons.logger;

/**
 * 
 * This is Interface Class for Enum LogLevel.
 * 
 *
 */
public interface LoggerConfig {

	public enum LogLevel {

		/**
		 * Each constant carries a lowercase label, and toString returns that label rather than the
		 * constant name.
		 */
		NONE("none"),

		VERBOSE("verbose");

		private String label;

		private LogLevel(String level) {
			label = level;
		}


		/**
		 * Returns the label of the log level.
		 */
		@Override
		public String toString() {
			return label;
		}
	}
}
