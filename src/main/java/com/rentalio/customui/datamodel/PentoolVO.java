/*
 * Records one pen stroke: its points, color, thickness and style, free-form tool data and the IUgc
 * sync fields. getpentoolData turns color, thickness, points and tool data into URL-encoded JSON,
 * and fromPentoolData reads that form back into a new object, while arrayToPath turns a point list
 * into a smoothed Android Path for drawing. destroy nulls the point list, so it must come after
 * the last call that reads or adds points.
 */
package com.rentalio.customui.datamodel;

import android.graphics.Path;
import android.graphics.Point;

import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.listener.IUgc;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PentoolVO implements IDestroyable, IUgc {

	/**
	 * Nested strokes; destroy empties this list but keeps the list object.
	 */
	private ArrayList<PentoolVO> penColl;
	private String toolData;

	/**
	 * @return the penColl
	 */
	public ArrayList<PentoolVO> getPenColl() {
		return penColl;
	}

	/**
	 * @param penColl
	 *            the penColl to set
	 */
	public void setPenColl(ArrayList<PentoolVO> penColl) {
		this.penColl = penColl;
	}

	public boolean ismPentool() {
		return pentool;
	}

	public void setmPentool(boolean mPentool) {
		this.pentool = mPentool;
	}

	public String getmToolData() {
		return toolData;
	}

	public void setmToolData(String mToolData) {
		this.toolData = mToolData;
	}

	private ArrayList<Point> pointArray = new ArrayList<Point>();
	private String color;

	private String pageId;
	private long localId = -1;
	private String dateTime;
	private String mode;
	private String folioId;
	private boolean submitted = false;
	private int thickness = 0;
	private int style = 0;
	private String linkColor = null;

	public int getThickness() {
		return thickness;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	public String getLinkColor() {
		return linkColor;
	}

	public void setLinkColor(String linkColor) {
		this.linkColor = linkColor;
	}

	public void addPointsToPointArray(Point pnt) {
		pointArray.add(pnt);
	}

	public void setPointarray(ArrayList<Point> p_pointArray) {
		pointArray = p_pointArray;
	}

	public ArrayList<Point> getPointarray() {
		return pointArray;
	}

	/**
	 * Each point slot is nulled before the list is cleared and dropped; only points, penColl,
	 * thickness and color are reset, while ids, mode and sync fields remain.
	 */
	@Override
	public void destroy() {
		if (pointArray != null) {
			for (int index = 0; index < pointArray.size(); ++index) {
				pointArray.set(index, null);
			}
			pointArray.clear();
			pointArray = null;
		}

		if (penColl != null) {
			penColl.clear();
		}
		thickness = 0;
		color = "";
	}

	public String getPageID() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getColor() {
		return color;
	}

	public boolean isSubmitted() {
		return submitted;
	}

	public void setIsSubmitted(boolean submitted) {
		this.submitted = submitted;
	}

	private boolean doneClicked = false;

	public boolean isDoneClicked() {
		return doneClicked;
	}

	public void setIsDoneClicked(boolean doneClicked) {
		this.doneClicked = doneClicked;
	}

	private float pentoolPathArea;

	public float getPentoolPathArea() {
		return pentoolPathArea;
	}

	public void setPentoolPathArea(float pentoolPathArea) {
		this.pentoolPathArea = pentoolPathArea;
	}

	private boolean pentool = true;

	public String getpentoolData() {
		return buildJsonData();
	}

	// Serializes color, width, style, points and tool data to URL-encoded JSON.
	private String buildJsonData() {
		try {

			JSONObject rootNode = new JSONObject();
			// org.json drops a key whose value is null, so a null color or tool data is left out
			// rather than written.
			rootNode.put("LineColor", getColor());
			rootNode.put("LineWidth", getThickness());
			// LineStyle is always written as the string "0" whatever the style field holds, and
			// fromPentoolData does not read it back.
			rootNode.put("LineStyle", "0");
			ArrayList<Point> pntsColl = getPointarray();
			JSONArray pathPoint = new JSONArray();
			for (int i = 0; i < pntsColl.size(); i++) {
				JSONObject pointsJson = new JSONObject();

				pointsJson.put("x", pntsColl.get(i).x);
				pointsJson.put("y", pntsColl.get(i).y);

				pathPoint.put(pointsJson);
			}
			rootNode.put("PathPoints", pathPoint);
			rootNode.put("toolData", getmToolData());
			String data = rootNode.toString();
			return escapeString(data);
		} catch (Exception e) {
			// Any failure while building, such as a null point list after destroy, gives an empty
			// string.
			return "";
		}
	}

	/**
	 * A pen mark from the URL-encoded JSON getpentoolData writes ({LineColor, LineWidth,
	 * PathPoints[{x,y}], toolData}), as the server hands it back.
	 */
	public static PentoolVO fromPentoolData(String pentoolData) throws Exception {
		// URLDecoder turns %20 back into a space and %2B into a plus sign, undoing escapeString.
		JSONObject data = new JSONObject(java.net.URLDecoder.decode(pentoolData, "UTF-8"));
		PentoolVO pen = new PentoolVO();
		// Missing keys fall back to optString's empty string and optInt's 0.
		pen.setColor(data.optString("LineColor"));
		pen.setThickness(data.optInt("LineWidth"));
		pen.setmToolData(data.optString("toolData"));
		JSONArray points = data.optJSONArray("PathPoints");
		// A missing PathPoints array leaves the new stroke with no points.
		for (int j = 0; points != null && j < points.length(); j++) {
			// A point lacking x or y makes getInt throw JSONException, failing the whole call.
			pen.addPointsToPointArray(new Point(points.getJSONObject(j).getInt("x"), points.getJSONObject(j).getInt("y")));
		}
		return pen;
	}

	public static String escapeString(String url) {
		String encodeUrl = "";
		try {
			// URLEncoder writes spaces as plus signs and a literal plus as %2B, so replacing every
			// plus with %20 changes only spaces: "a b+c" becomes "a%20b%2Bc".
			encodeUrl = URLEncoder.encode(url, "UTF-8").replaceAll("\\+", "%20");
		} catch (Exception exception) {
		}
		return encodeUrl;
	}

	// Builds a smoothed path through the points using quadratic curves.
	public Path arrayToPath(ArrayList<Point> pnts) {
		Path p = new Path();
		ArrayList<Point> pntsColl = new ArrayList<Point>();
		for (int i = 0; i < pnts.size(); i++) {
			Point pnt = new Point(pnts.get(i).x, pnts.get(i).y);
			pntsColl.add(pnt);
		}

		float mX = 0;
		float mY = 0;

		for (int i = 0; i < pntsColl.size(); i++) {
			Point pt = pntsColl.get(i);
			pt.x = pt.x;
			pt.y = pt.y;

			// The first point starts the path; an empty list gives an empty Path.
			if (i == 0) {
				p.moveTo(pt.x, pt.y);
				mX = pt.x;
				mY = pt.y;
			} else {
				float dx = Math.abs(pt.x - mX);
				float dy = Math.abs(pt.y - mY);
				// A point is used only if it moved at least 4 units on either axis from the last
				// used point. From (0,0), a point (2,1) is skipped, and (10,6) then adds a curve
				// with control (0,0) ending at (5,3).
				if (dx >= 4 || dy >= 4) {
					// Each curve ends at the midpoint between the previous and current used
					// points, so the path stops short of the final point; integer division
					// truncates, so (0+5)/2 gives 2.
					p.quadTo(mX, mY, ((int) mX + pt.x) / 2,
							((int) mY + pt.y) / 2);
					mX = pt.x;
					mY = pt.y;
				}
			}
		}
		return p;
	}

	private boolean createdByMe = true;

	/**
	 * To get the current pentool created by host user or joined user.
	 */
	public boolean isCreatedbyME() {
		return createdByMe;
	}

	public void setCreatedbyME(boolean createdByMe) {
		this.createdByMe = createdByMe;
	}

	private long ugcId = 0;

	public long getUGCID() {
		return ugcId;
	}

	public void setUgcID(long pUpdatedUgcId) {
		ugcId = pUpdatedUgcId;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String p_mode) {
		mode = p_mode;
	}

	/**
	 * Public field behind getSyncStatus and setSyncStatus, so it can also be written directly.
	 */
	public boolean mIsSynced;

	public boolean getSyncStatus() {
		return mIsSynced;
	}

	public void setSyncStatus(boolean pIsSynced) {
		mIsSynced = pIsSynced;
	}

	public long getLocalID() {
		return localId;
	}

	public void setLocalID(long pValue) {
		localId = pValue;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String pDate) {
		dateTime = pDate;
	}

	public String getFolioID() {
		return folioId;
	}

	public void setFolioID(String pValue) {
		folioId = pValue;
	}
}
