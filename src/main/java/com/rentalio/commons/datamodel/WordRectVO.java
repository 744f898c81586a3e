package com.rentalio.commons.datamodel;

import android.graphics.RectF;

/**
 * This class defines each word and its rectangles which comprises it.
 * **/
public class WordRectVO
{
	/**
	 * Holds one word's IDs, its line and word positions, its text and its rectangle. Numbers start
	 * at 0 and objects start null until set.
	 */
	private int paraID;
	private int lineID;
	private int wordID;
	private int pageID;
	private float lineY;
	private float lineH;
	
	private float wordX;
	private float wordWidth;
	
	private String wordText;
	/**
	 * The RectF is kept by reference and is mutable, so later changes made through the caller's
	 * object show here too.
	 */
	private RectF rect;

	public int getParaID() 
	{
		return paraID;
	}

	public void setParaID(int paraID)
	{
		this.paraID = paraID;
	}

	public int getLineID() 
	{
		return lineID;
	}

	public void setLineID(int lineID)
	{
		this.lineID = lineID;
	}

	public float getLineY() 
	{
		return lineY;
	}

	public void setLineY(float lineY)
	{
		this.lineY = lineY;
	}

	public float getLineH()
	{
		return lineH;
	}

	public void setLineH(float lineH) 
	{
		this.lineH = lineH;
	}

	public int getWordID() 
	{
		return wordID;
	}

	public void setWordID(int wordID) 
	{
		this.wordID = wordID;
	}

	public float getWordX()
	{
		return wordX;
	}

	public void setWordX(float wordX) 
	{
		this.wordX = wordX;
	}

	public float getWordWidth() 
	{
		return wordWidth;
	}

	public void setWordWidth(float wordWidth) 
	{
		this.wordWidth = wordWidth;
	}
	
	public int getPageID() 
	{
		return pageID;
	}

	public void setPageID(int pageID) 
	{
		this.pageID = pageID;
	}
	
	public String getWordText()
	{
		return wordText;
	}

	public void setWordText(String wordText) 
	{
		this.wordText = wordText;
	}
	
	//this method will return the rectangle which represent a word object in the page
	public RectF getRect() 
	{
		return rect;
	}

	//this method will set the rectangle object for a word object present on a page
	public void setRect(RectF rect) 
	{
		this.rect = rect;
	}
}
