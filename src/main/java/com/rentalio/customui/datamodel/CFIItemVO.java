/*
 * Holds one item's idref and href together with a JSONArray of its content entries.
 */
package com.rentalio.customui.datamodel;

import com.rentalio.commons.interfaces.IDestroyable;

import org.json.JSONArray;

public class CFIItemVO implements IDestroyable {
	private String idref;

	public String getIdref() {
		return idref;
	}

	public void setIdref(String idref) {
		this.idref = idref;
	}

	private String href;

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	/**
	 * The array is kept by reference, so edits a caller makes to it after setContent show through
	 * getContent.
	 */
	private JSONArray content;

	public JSONArray getContent() {
		return content;
	}

	public void setContent(JSONArray content) {
		this.content = content;
	}

	@Override
	public void destroy() {

	}

}
