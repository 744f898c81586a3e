/*
 * Holds one word's placement on a page: paragraph, line, word and page ids, the word's x position
 * and width, its line's y and height, its text, and a RectF. UserPageVO sorts words by getWordID
 * and matches that id against highlight index ranges.
 */
package com.rentalio.database.datamodels;

import android.graphics.RectF;

public class WordRectVO {
	private int paraId;
	private int lineId;
	private int wordId;
	private float wordX;
	private float wordWidth;
	private int pageId;
	private String wordText;
	/**
	 * Null until setRect is called; setRect keeps the caller's RectF, so later edits to that
	 * object show here.
	 */
	private RectF rect;
	private float lineY;
	private float lineH;

	public int getParaID() {
		return paraId;
	}

	public void setParaID(int paraId) {
		this.paraId = paraId;
	}

	public int getLineID() {
		return lineId;
	}

	public void setLineID(int lineId) {
		this.lineId = lineId;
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

	public int getWordID() {
		return wordId;
	}

	public void setWordID(int wordId) {
		this.wordId = wordId;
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
		return pageId;
	}

	public void setPageID(int pageID) {
		pageId = pageID;
	}

	public String getWordText() {
		return wordText;
	}

	public void setWordText(String wordText) {
		this.wordText = wordText;
	}

	public RectF getRect() {
		return rect;
	}

	public void setRect(RectF rect) {
		this.rect = rect;
	}
}
