/*
 * Holds a raw LinkedHashMap by reference, which keeps its insertion order; it is null until
 * setContentVOs is called.
 */
package com.rentalio.database.datamodels;

import java.util.LinkedHashMap;

public class ContentVO {

	private LinkedHashMap contentVOs;

	public ContentVO() {

	}

	public void setContentVOs(LinkedHashMap contentVOs) {
		this.contentVOs = contentVOs;
	}

	public LinkedHashMap getContentVOs() {
		return this.contentVOs;
	}
}
