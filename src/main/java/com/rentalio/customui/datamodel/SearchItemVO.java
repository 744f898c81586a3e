/*
 * Holds one search hit: its page number, display number, page text, chapter and TOC titles, EPUB
 * chapter title and id, a search index and a page position. Only setTocTitle links two fields, and
 * destroy clears just the page text and number.
 */
package com.rentalio.customui.datamodel;

import com.rentalio.commons.interfaces.IDestroyable;

public class SearchItemVO implements IDestroyable {
	private String pageNumber;
	private String pageTextData = "";
	private String displayNumber;
	private String chapterName = "";
	private String tocTitle;
	
	
	private String chapterTitleEpub = "";
	private String chapterIdEpub = "";
	private int searchIndex = 0;
	private int pagePosition = 0;


	public int getPagePosition() {
		return pagePosition;
	}

	public void setPagePosition(int pagePosition) {
		this.pagePosition = pagePosition;
	}



	public int getSearchIndex() {
		return searchIndex;
	}

	public void setSearchIndex(int p_searchIndex) {
		this.searchIndex = p_searchIndex;
	}

	public void set_pageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}

	public String get_pageNumber() {
		return pageNumber;
	}

	public void set_pageTextData(String pageTextData) {
		this.pageTextData = pageTextData;
	}

	public String get_pageTextData() {
		return pageTextData;
	}

	public String get_displayNumber() {
		return displayNumber;
	}

	public void set_displayNumber(String displayNumber) {
		this.displayNumber = displayNumber;
	}
	
	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;

	}

	/**
	 * Afterwards get_pageTextData returns null rather than its initial empty string, and the
	 * remaining fields keep their values.
	 */
	@Override
	public void destroy() {
		pageTextData = null;
		pageNumber = null;
	}

	public String getTocTitle() {
		return tocTitle;
	}

	/**
	 * Also overwrites displayNumber with the TOC title, so call set_displayNumber afterwards if
	 * the two must differ.
	 */
	public void setTocTitle(String tocTitle) {
		this.tocTitle = tocTitle;
		this.displayNumber=tocTitle;
	}
	
	public String getChapterTitleEpub() {
		return chapterTitleEpub;
	}

	public void setChapterTitleEpub(String chapterTitleEpub) {
		this.chapterTitleEpub = chapterTitleEpub;
	}

	public String getChapterIdEpub() {
		return chapterIdEpub;
	}

	public void setChapterIdEpub(String chapterIdEpub) {
		this.chapterIdEpub = chapterIdEpub;
	}
}
