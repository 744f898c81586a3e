/*
 * Checked exception whose message is held in its own field and can be replaced after construction.
 */
package com.rentalio.epubreader.Utility;

public class MessageException extends Exception {

	private String message;

	public MessageException(String message) {

		this.message = message;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
