/*
 * Serializable holder for a resource's type, caption and href; its anchor, base URL, chapter ID
 * and word-id getters ignore those fields and return null or 0.
 */
package com.rentalio.database.datamodels;

import java.io.Serializable;

public class ResourceVO implements Serializable
{
	private String type;
	private String caption;
	private String href;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCaption() {
		return caption;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	public String getHref() {
		return href;
	}
	public void setHref(String href) {
		this.href = href;
	}

	public String getAnchor()
	{
		return null;
	}

	public String getBaseUrl()
	{
		return null;
	}

	public int getChapterId()
	{
		return 0;
	}

	public int getEndWordId()
	{
		return 0;
	}

	public int getStartWordId() 
	{
		return 0;
	}
}
