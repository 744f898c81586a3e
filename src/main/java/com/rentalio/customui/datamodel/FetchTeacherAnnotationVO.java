package com.rentalio.customui.datamodel;

/**
 * One teacher annotation fetched for a book (the element type of
 * FetchTeacherAnnotationsResponse's list): an instructor's review pen mark on a page of the
 * student's and its status (NEW, DELETE).
 */
public class FetchTeacherAnnotationVO {

	private PentoolVO pentool;
	private String status;

	public PentoolVO getPentool() {
		return pentool;
	}

	public void setPentool(PentoolVO pentool) {
		this.pentool = pentool;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
