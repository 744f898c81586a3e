/*
 * Carries one user-generated-content record as fetched: IDs, data, type, creation time, metadata,
 * page, status, important value, timestamp and folio, every one kept as a string, plus a submitted
 * flag. Each method reads or assigns one field with no parsing, so callers convert values such as
 * the IDs or the important string themselves.
 */
package com.rentalio.database.datamodels;

public class UGCFetchResponseObject {

	private String ugcID;
	private String localID;
	private String ugcData;
	private String type;
	private String createdOn;
	private String metaData;
	private String pageID;
	private String status;
	private String important;
	private String timestamp;
	private String folioID;
	/**
	 * Submitted starts false; every other field is null until set.
	 */
	private boolean submitted					= false;

	public boolean issubmited() 
	{
		return submitted;
	}
	public void setsubmited(boolean submited)
	{
		this.submitted = submited;
	}
	/**
	 * UGC ID and local ID are strings here, unlike the long IDs in PentoolVO, so moving values
	 * between the two needs a conversion by the caller.
	 */
	public String getUGCID() 
	{
		return ugcID;
	}
	public void setUGCID(String ugcId) 
	{
		this.ugcID = ugcId;
	}
	public String getLocalID() 
	{
		return localID;
	}
	public void setLocalID(String localID) 
	{
		this.localID = localID;
	}
	public String getUGCData()
	{
		return ugcData;
	}
	public void setUGCData(String ugcData)
	{
		this.ugcData = ugcData;
	}
	public String getType()
	{
		return type;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public String getCreatedOn()
	{
		return createdOn;
	}
	public void setCreatedOn(String createdOn) 
	{
		this.createdOn = createdOn;
	}
	public String getMetaData() 
	{
		return metaData;
	}
	public void setMetaData(String metaData)
	{
		this.metaData = metaData;
	}
	public String getPageID()
	{
		return pageID;
	}
	/**
	 * Stores its argument as pageID, the value getPageID returns.
	 */
	public void setPageID(String partID)
	{
		this.pageID = partID;
	}

	public String getStatus() 
	{
		return status;
	}
	public void setStatus(String status)
	{
		this.status = status;
	}
	public String getImportant() {
		return important;
	}
	public void setImportant(String important)
	{
		this.important = important;
	}
	public String getTimestamp()
	{
		return timestamp;
	}
	public void setTimestamp(String timestamp)
	{
		this.timestamp = timestamp;
	}
	
	public String getFolioID() {
		return folioID;
	}
	public void setFolioID(String folioID) {
		this.folioID = folioID;
	}

}
