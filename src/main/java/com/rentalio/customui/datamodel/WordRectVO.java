/*
 * Holds the layout of one word on a page: its paragraph and line IDs, line top and height, word x
 * and width, page ID, text and an optional RectF. UserClassVO sorts these by wordID and matches
 * wordID against highlight start and end IDs, so wordID is the key that links a word to
 * highlights.
 */
package com.rentalio.customui.datamodel;

import android.graphics.RectF;

public class WordRectVO {
	private int paraID;
	private int lineID;
	private float lineY;
	public int getParaID() {
		return paraID;
	}
	public void setParaID(int paraID) {
		this.paraID = paraID;
	}
	public int getLineID() {
		return lineID;
	}
	public void setLineID(int lineID) {
		this.lineID = lineID;
	}
	public float getLineY() {
		return lineY;
	}
	public void setLineY(float lineY) {
		this.lineY = lineY;
	}
	public float getLineH() {
		return lineH;
	}
	public void setLineH(float lineH) {
		this.lineH = lineH;
	}
	private float lineH;
	
	private int wordID;
	private float wordX;
	private float wordWidth;
	private int pageID;
	private String wordText;
	/**
	 * Stored separately from the word and line position values and not computed from them; it is
	 * null until setRect runs.
	 */
	private RectF rect;
	
	
	
	/**
	 * Leaves every numeric field at 0, so a word whose ID was never set sorts and matches as word
	 * 0.
	 */
	public WordRectVO()
	{}

	public int getWordID() {
		return wordID;
	}

	public void setWordID(int wordID) {
		this.wordID = wordID;
	}

	public float getWordX() {
		return wordX;
	}

	public void setWordX(float wordX) {
		this.wordX = wordX;
	}

	public float getWordWidth() {
		
		return wordWidth;
	}

	public void setWordWidth(float wordWidth) {
		
		this.wordWidth = wordWidth;
	}

	public int getPageID() {
		return pageID;
	}

	public void setPageID(int pageID) {
		this.pageID = pageID;
	}

	public String getWordText() {
		
		return wordText;
	}

	public void setWordText(String wordText) {
		
		this.wordText = wordText;
	}

	public RectF getRect()
	{
		
		return rect;
	}
	public void setRect(RectF rectF)
	{
		
		this.rect = rectF;
	}

}
