/*
 * Table-of-contents entry with a name, a progress value and start and end page numbers, all kept
 * as unparsed strings that are null until set. Accessor names use a lower-case page, as in
 * getStartpageNo.
 */
package com.rentalio.database.datamodels;

public class BookTOCObject {

	private String tocname;
	private String progress;
	private String startPageNo,endPageNo;

	public String getStartpageNo() {
		return startPageNo;
	}

	public void setStartpageNo(String startPageNo) {
		this.startPageNo = startPageNo;
	}

	public String getTocname() {
		return tocname;
	}

	public void setTocname(String _tocname) {
		this.tocname = _tocname;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getEndpageNo() {
		return endPageNo;
	}

	public void setEndpageNo(String endPageNo) {
		this.endPageNo = endPageNo;
	}


}
