/*
 * Models a book's navigation tree: each node holds a flat list of Chapter entries, spine strings,
 * child nodes, glossary and resource lists, plus a title, anchor and base URL, the last two
 * exposed through INavigation. Chapters are added in order with addChapter and read back by index,
 * as title or URL arrays, or through getChapterList. The nested Chapter class carries each entry's
 * title, URL, sequence, lock status, index and overlay data.
 */
package com.rentalio.database.datamodels;

import com.rentalio.customui.datamodel.INavigation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TableOfContent implements INavigation, Serializable 
{
	private ArrayList<Chapter> chapterList;
	private ArrayList<String> spines;
	private String uid;
	private String depth;
	private ArrayList<TableOfContent> children;
	private String baseUrl="";
	private String anchor="";
	private String title="";
	private ArrayList<GlossaryVO> glossaryList = new ArrayList<GlossaryVO>();
	private ArrayList<ResourceVO> reourcesList = new ArrayList<ResourceVO>();
	
	/**
	 * The constructor makes the chapter, spine and child lists empty rather than null; setters may
	 * later replace them with any list, including null.
	 */
	public TableOfContent()
	{
		chapterList = new ArrayList<TableOfContent.Chapter>();
		spines	 	= new ArrayList<String>();
		children 	= new ArrayList<TableOfContent>();
	}
	public ArrayList<String> getSpines() {
		return spines;
	}
	public void setSpines(ArrayList<String> spines) {
		this.spines = spines;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getAnchor() 
	{
		return anchor;
	}
	public void setAnchor(String anchor) 
	{
		this.anchor = anchor;
	}
	@Override
	public String getBaseUrl() 
	{
		return baseUrl;
	}
	public void setBaseUrl(String baseUrl) 
	{
		this.baseUrl = baseUrl;
	}

	public ArrayList<TableOfContent> getChildren() 
	{
		return children;
	}
	public void setChildren(ArrayList<TableOfContent> children) 
	{
		this.children = children;
	}
	public ArrayList<ResourceVO> getResources()
	{
		return reourcesList;
	}
	public void setResources(ArrayList<ResourceVO> aList)
	{
		this.reourcesList = aList;
	}
	public ArrayList<GlossaryVO> getGlossary()
	{
		return glossaryList;
	}
	public void setGlossary(ArrayList<GlossaryVO> list) 
	{
		this.glossaryList = list;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getDepth() {
		return depth;
	}
	public void setDepth(String lvl) {
		this.depth = lvl;
	}
	public void addChapter(Chapter chapter)
	{
		chapterList.add(chapter);
	}
	/**
	 * Indexes past the end are clamped to the last chapter: with 5 chapters, getChapter(7) returns
	 * index 4. An empty list gives index -1 and a negative argument is passed unchanged, so both
	 * throw IndexOutOfBoundsException from ArrayList.get.
	 */
	public Chapter getChapter(int pageno)
	{
		int itemPosition;
		
		if(pageno >= chapterList.size())
			itemPosition = chapterList.size() - 1;
		else
			itemPosition=pageno;
		
		return chapterList.get(itemPosition);
	}

	public ArrayList<Chapter> getChapterList()
	{
		return chapterList;
	}
	/**
	 * Both array builders size the result from the chapter count and fill slot i from chapter i,
	 * so the arrays line up with getChapter indexes.
	 */
	public String[] getTitleArray()
	{
		int size = getTotalSize();
		String[] titleArray=new String[size];

		for(int i=0;i<size;i++)
		{
			titleArray[i]=chapterList.get(i).getTitle();
		}
		return titleArray;
	}
	public String[] getUrlArray()
	{
		int size = getTotalSize();
		String[] urlarray=new String[size];

		for(int i=0;i<size;i++)
		{
			urlarray[i]=chapterList.get(i).getUrl();
		}
		return urlarray;
	}
	public int getTotalSize()
	{
		return chapterList.size();
	}

	@Override
	public String toString() {
		// Chapter defines no toString, so each chapter prints in the default Object form.
		return "TableOfContent [uid=" + uid + ", depth=" + depth
				+ ", chapterList=" + chapterList + "]";
	}

	/**
	 * Of the INavigation getters, only anchor and base URL come from fields; chapter and word IDs
	 * return 0 and href returns null.
	 */
	@Override
	public int getChapterId() 
	{
		return 0;
	}

	@Override
	public int getEndWordId() 
	{
		return 0;
	}

	@Override
	public String getHref()
	{
		return null;
	}

	@Override
	public int getStartWordId() 
	{
		return 0;
	}

	public static class Chapter implements Serializable
	{
		public String header;
		String title;
		String url;
		String seq;
		String anchor;
		
		String idref = "";     //xhtml idref 
		private boolean status = false; //lock status
		private int index = 0;//overlay json & xhtml index
		/**
		 * Overlay sequence and overlay map are public and stay null until a caller assigns them.
		 */
		public List<String> overlaySequence;
		public HashMap<String, ChapterOverlay> overlayInfo;
		public int pageCount;
		String overlayPath;
		
		public boolean isStatus() {
			return status;
		}
		public void setStatus(boolean status)
		{
			this.status = status;
		}
		public int getIndex()
		{
			return index;
		}
		public void setIndex(int index)
		{
			this.index = index;
		}
		public String getIdref() 
		{
			return idref;
		}
		/**
		 * A null idref is ignored, so the field keeps its previous value, which starts as an empty
		 * string.
		 */
		public void setIdref(String idref) 
		{
			if(idref != null)
			this.idref = idref;
		}
		
		public String getOverlayPath() {
			return overlayPath;
		}
		public void setOverlayPath(String overlayPath) {
			this.overlayPath = overlayPath;
		}
		public String getSeq() {
			return seq;
		}
		public void setSeq(String seq) {
			this.seq = seq;
		}
		public void setTitle(String title)
		{
			this.title=title;
		}
		public void setUrl(String url)
		{
			this.url=url;
		}
		public String getTitle()
		{
			return this.title;
		}
		public String getUrl()
		{
			return this.url;
		}
		public String getAnchor() 
		{
			return anchor;
		}
		public void setAnchor(String anchor) 
		{
			this.anchor = anchor;
		}
	}
}
