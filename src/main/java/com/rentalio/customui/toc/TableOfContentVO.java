/*
 * Holds one table-of-contents entry: its titles, location fields, page and position data, and the
 * tocId/parentId pair that TOCHelper uses to nest entries through the children list. Nearly every
 * getter and setter reads or writes a single field.
 */
package com.rentalio.customui.toc;

import java.util.ArrayList;

public class  TableOfContentVO implements Cloneable
{
	private String mTitle = "";
	private String baseUrl = "";
	private String anchor = "";
	/**
	 * -1 is the unset value for tocId, pageId and parentId. Entries never given a parentId all
	 * land in the -1 group in TOCHelper, which sorts before any non-negative parent id and so
	 * becomes the root list.
	 */
	private int tocId = -1;
	private int pageId = -1;
	/**
	 * Created empty in the constructor so TOCHelper can append to it directly. setChildren
	 * replaces the list itself, and a null passed there stops children from being attached.
	 */
	private ArrayList<TableOfContentVO> children;
	private int parentId = -1;

	/**
	 * Separate from mTitle: getTitle and getmTitle read different fields. This one has no default,
	 * so it stays null until set.
	 */
	private String title;
	private String type;
	private ArrayList<TableOfContentVO> chapters;
	private ArrayList<String> spinePath;
	private String chapterName;
	private String mPath;
	private int index;
	private String folioId;
	private String tocPosition = "";

	

	public TableOfContentVO()
	{
		children=new ArrayList<TableOfContentVO>();
	}

	public String getmTitle()
	{
		return mTitle;
	}

	public void setmTitle(String mTitle)
	{
		this.mTitle = mTitle;
	}

	public String getmBaseUrl()
	{
		return baseUrl;
	}

	public void setmBaseUrl(String baseUrl)
	{
		this.baseUrl = baseUrl;
	}

	public String getmAnchor()
	{
		return anchor;
	}

	public void setmAnchor(String anchor)
	{
		this.anchor = anchor;
	}

	/**
	 * The key TOCHelper groups this entry under, always equal to parentId.
	 */
	public int getParentKey() {
		return getParentId();
	}



	public ArrayList<TableOfContentVO> getChildren()
	{
		return children;
	}

	public void setChildren(ArrayList<TableOfContentVO> children)
	{
		this.children = children;
	}

	public int getTocId()
	{
		return tocId;
	}

	public void setTocId(int tocId)
	{
		this.tocId = tocId;
	}

	public int getPageid()
	{
		return pageId;
	}

	public void setPageid(int pageId)
	{
		this.pageId = pageId;
	}

	public int getParentId()
	{
		return parentId;
	}

	public void setParentId(int parentId)
	{
		this.parentId = parentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<TableOfContentVO> getChapters() {
		return chapters;
	}

	public void setChapters(ArrayList<TableOfContentVO> chapters) {
		this.chapters = chapters;
	}

	public ArrayList<String> getSpinePath() {
		return spinePath;
	}

	public void setSpinePath(ArrayList<String> spinePath) {
		this.spinePath = spinePath;
	}

	public String getmChapterName() {
		return chapterName;
	}

	public void setmChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getmPath() {
		return mPath;
	}

	public void setmPath(String mPath) {
		this.mPath = mPath;
	}

	public int getmIndex() {
		return index;
	}

	public void setmIndex(int index) {
		this.index = index;
	}

	public String getFolioID() {
		return folioId;
	}

	public void setFolioID(String folioID) {
		this.folioId = folioID;
	}

	public void setTOCDataPosition(String position){
		this.tocPosition = position;
	}

	public String getTOCPosition(){
		return this.tocPosition;
	}

}
