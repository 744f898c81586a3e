/*
 * Represents one pen stroke on a page: its color, thickness, style, the points drawn, and page,
 * folio and sync identifiers. Points are collected with addPointsToPointArray or setPointarray,
 * then either serialized by getpentoolData into a JSON string or turned into an Android Path by
 * arrayToPath for drawing. destroy empties and nulls the point list, so it must come after any use
 * of the points.
 */
package com.rentalio.database.datamodels;

import android.graphics.Path;
import android.graphics.Point;

import com.rentalio.epubreader.Utility.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PentoolVO
{
	private String color;
	private int thickness=0;
	/**
	 * The sync flag is public and is also read and written through getSyncStatus and
	 * setSyncStatus.
	 */
	public boolean mIsSynced;
	private String linkColor = null;
	private ArrayList<Point> pointArray = new ArrayList<Point>();
	private String pageID;
	private String folioID;
	/**
	 * Local and UGC IDs stay 0 until set; created-by-me defaults to true.
	 */
	private long localID				= 0;
	private float pentoolPathArea;
	private String mode	        	 = "N";
	private boolean submitted 		 = false;
	private String dateTime;
	private boolean createdByMe		 = true;	
	private int style = 0;
	private long ugcID 				 = 0;

	public int getThickness()
	{
		return thickness;
	}
	public void setThickness(int thickness)
	{
		this.thickness = thickness;
	}
	public String getLinkColor()
	{
		return linkColor;
	}
	public void setLinkColor(String linkColor) 
	{
		this.linkColor = linkColor;
	}
	public void addPointsToPointArray(Point p)
	{
		pointArray.add(p);
	}

	public void setPointarray(ArrayList<Point> array)
	{
		pointArray = array;
	}

	public ArrayList<Point> getPointarray(){
		return pointArray;
	}

	/**
	 * After this runs the point list is null: getpentoolData then returns an empty string, and
	 * adding a point throws a NullPointerException.
	 */
	public void destroy()
	{
		if (pointArray != null)
		{
			for(int i=0;i<pointArray.size();i++)
			{
				pointArray.set(i, null);
			}
			pointArray.clear();
			pointArray = null;
		}
		thickness	= 0;
		color 		= "";
	}

	public String getPageID() 
	{
		return pageID;
	}
	public void setPageId(String aPageID) 
	{
		this.pageID = aPageID;
	}
	public int getStyle() 
	{
		return style;
	}
	public void setStyle(int style) 
	{
		this.style = style;
	}
	public void setColor(String color) 
	{
		this.color = color;
	}
	public String getColor()
	{
		return color;
	}

	public boolean isSubmitted() 
	{
		return submitted;
	}
	public void setIsSubmitted(boolean result)
	{
		submitted = result;
	}
	public float getPentoolPathArea() 
	{
		return pentoolPathArea;

	}
	public void setPentoolPathArea(float pentoolPathArea) 
	{
		this.pentoolPathArea = pentoolPathArea;
	}

	public String getpentoolData()
	{
		return buildPentoolJson();
	}
	/**
	 * Builds an object with keys LineColor, LineWidth, LineStyle and PathPoints, each point an
	 * object with x and y, and passes its text through Utils.escapeString. LineStyle is always the
	 * string "0" whatever the style field holds; any exception, including one from a null point
	 * list, yields an empty string.
	 */
	private String buildPentoolJson()
	{
		try
		{
			JSONObject lJsonObj 	= new JSONObject();
			lJsonObj.put("LineColor", getColor());
			lJsonObj.put("LineWidth", getThickness());
			lJsonObj.put("LineStyle", "0");
			ArrayList<Point> lList 	= getPointarray();
			JSONArray lJsonArray 	= new JSONArray();
			for (int i = 0; i< lList.size(); i++) 
			{
				JSONObject point_obj = new JSONObject();
				point_obj.put("x", lList.get(i).x );
				point_obj.put("y", lList.get(i).y);
				lJsonArray.put(point_obj);
			}
			lJsonObj.put("PathPoints", lJsonArray);
			return Utils.escapeString(lJsonObj.toString());

		} 
		catch (Exception e) 
		{
			return "";
		}
	}

	public Path arrayToPath(ArrayList<Point> list) 
	{
		Path path = new Path();

		// Works on copies, so the caller's Point objects are never modified.
		ArrayList<Point> copyList = new ArrayList<Point>();
		// copy processing
		for (int j = 0; j < list.size(); j++) {
			copyList.add(new Point(list.get(j).x, list.get(j).y));
		}

		int curX = 0;
		int curY = 0;
		for (int i = 0; i < copyList.size(); i++) 
		{
			Point p = copyList.get(i);

			p.x = (int) p.x;
			p.y = (int) p.y;

			// The first point only moves the pen; each later point that is kept draws a quadratic
			// curve from the last kept point to the midpoint between the two.
			if (i == 0) 
			{
				path.moveTo(p.x, p.y);
				curX = p.x;
				curY = p.y;
			} 
			else 
			{
				float dstX = Math.abs(p.x - curX);
				float dstY = Math.abs(p.y - curY);

				// skip points closer than 4px to the last one, midpoints use integer division
				if (dstX >= 4 || dstY >= 4) 
				{
					// Example: points (0,0), (2,1), (10,6): the first moves to (0,0), the second
					// is skipped since both distances are under 4, and the third draws a curve
					// with control (0,0) ending at (5,3). The path ends at that midpoint, not at
					// the final point.
					path.quadTo(curX, curY, (p.x + curX) / 2, (p.y + curY) / 2);
					curX = p.x;
					curY = p.y;
				}
			}
		}

		return path;
	}
	public boolean isCreatedbyME() {
		return createdByMe;
	}
	public void setCreatedbyME(boolean createdByMe) {
		this.createdByMe = createdByMe;
	}
	public long getUGCID() 
	{
		return ugcID;
	}
	public void setUgcID(long ugcID) {
		this.ugcID = ugcID;
	}
	public String getMode() {
		return mode;
	}
	public void setMode(String aMode) {
		this.mode = aMode;
	}
	public boolean getSyncStatus() 
	{
		return mIsSynced;
	}
	public void setSyncStatus( boolean aStatus)
	{
		this.mIsSynced = aStatus;
	}

	public long getLocalID() {
		return localID;
	}
	public void setLocalID(long localID) {
		this.localID = localID;
	}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	public String getFolioID() 
	{
		return folioID;
	}
	public void setFolioID(String folioID)
	{
		this.folioID = folioID;
	}
}
