/*
 * Carries an encryption type string and its value string, both null until set, with no checks on
 * either.
 */
package com.rentalio.customui.datamodel;

/**
 * Data model for Encryption information.
 */
public class EncryptionVO {
	private String mType;
	private String mValue;

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public String getmValue() {
		return mValue;
	}

	public void setmValue(String mValue) {
		this.mValue = mValue;
	}

}
