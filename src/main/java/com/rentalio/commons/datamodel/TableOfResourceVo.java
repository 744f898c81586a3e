package com.rentalio.commons.datamodel;

import com.rentalio.commons.interfaces.IDestroyable;

/**
 * 
 * This Class stores the table of resource data
 * 
 */
public class TableOfResourceVo implements IDestroyable,Comparable<TableOfResourceVo>
{
	/**
	 * Holds one table of resource entry. The natural order is by page and then by name, so sorted
	 * lists group resources page by page.
	 */
	private long resourceID;

	private LinkVO.LinkType type;
	private String resourceTitle;
	private String url;
	private String resourceName;
	private String parentid;
	private String properties;
	private String chaptername;
	private int pageID;
	private String folioNo;
	private String iconUrl;
	private String tooltip;

	//this method will return the resourceID of the TOR
	public long getResourceID() {
		return resourceID;
	}
	
	//this method will set the resoruceID of the TOR
	public void setResourceID(long resourceID) {
		this.resourceID = resourceID;
	}
	
	//this method will return the LinkType of the TOR
	public LinkVO.LinkType getType() {
		return type;
	}
	
	//this method will set the LinkType of the TOR
	public void setType(LinkVO.LinkType type) {
		this.type = type;
	}
	
	//this method will return the resourceTitle of the TOR
	public String getResourceTitle() {
		return resourceTitle;
	}
	
	//this method will set the resourcetitle of the TOR
	public void seResourceTitle(String title) {
		this.resourceTitle = title;
	}
	
	//this method will return the UrlName of the TOR
	public String getUrl() {
		return url;
	}
	
	//this method will set the UrlName of the TOR
	public void setUrl(String url) {
		this.url = url;
	}
	
	//this method will return the resourceName of the TOR
	public String getResourceName() {
		return resourceName;
	}
	
	//this method will set the resourceName of the TOR
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	
	//this method will return the parentID of the Parent Element Associated with the TOR
	public String getParentid() {
		return parentid;
	}
	
	//this method will set the parentID of the Parent Element Associated with the TOR
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	
	//this method will destroy the current instance of the Table Of Resource View
	/*see com.rentalio.customui.interfaces.IDestroyable#destroy()*/
	public void destroy() {
		// Only the ID, parent, name, url, title and type are reset. pageID, folioNo, chaptername,
		// properties, iconUrl and tooltip keep their values after destroy.
		this.resourceID = 0;
		this.parentid = null;
		this.resourceName = null;
		this.url = null;
		this.resourceTitle = null;
		this.type = null;
	}
	
	//this method will return the icon url of the resource
	public String getIconUrl()
	{
		return iconUrl;
	}
	
	//this method will set the icon url of the resource
	public void setIconUrl(String iconUrl)
	{
		this.iconUrl = iconUrl;
	}
	
	//this method will return the folio no of the given TOR view
	public String getFolioNo() {
		return folioNo;
	}
	
	//this method will set the folio no of the given TOR view
	public void setFolioNo(String folioNo) {
		this.folioNo = folioNo;
	}
	
	//This method will return the PageID of the page the resource belongs to
	public int getPageID() {
		return pageID;
	}
	
	public void setPageID(int pageID) {
		this.pageID = pageID;
	}
	
	public String getChaptername() {
		return chaptername;
	}
	
	public void setChaptername(String chaptername) {
		this.chaptername = chaptername;
	}
	
	public String getProperties()
	{
		return properties;
	}
	
	public void setProperties(String properties)
	{
		this.properties = properties;
	}

	// this method will compare different table of resources instance on the basis of
	// page ID, and then of resource name ignoring case
	@Override
	public int compareTo(TableOfResourceVo another)
	{
		// The int page IDs are widened to double. This gives the same order as a plain int
		// compare, for example page 4 before page 12.
		int compare = Double.compare(getPageID(), another.getPageID());
		if ((compare == 0))
			compare = this.getResourceName().compareToIgnoreCase(another.getResourceName());
		return compare;
	}
    //this method will return the tool tip of Table Of resource
	public String getTooltip() {
		return tooltip;
	}
	
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
	
}//End of TableOfResourceVO class
