/*
 * Holds one book's numeric id, ISBN, encryption flag and two storage paths as plain mutable
 * fields; each setter stores its argument without checks, so null strings pass through unchanged.
 */
package com.rentalio.commons.datamodel;

/**
 * This class is used to set
 * and get book information.
 *
 */
public class BookInfo {
	
	/**
	 * Until a setter runs, the id is 0, the flag is false and both path strings are null.
	 */
	private long bookID;
	private String isbnNO;
	
	private boolean encryted;
	
	private String bookDbPath;
	private String bookPdfPath;
	
	public long getBookID() {
		return bookID;
	}
	public void setBookID(long bookID) {
		this.bookID = bookID;
	}
	public String getIsbnNO() {
		return isbnNO;
	}
	public void setIsbnNO(String isbnNO) {
		this.isbnNO = isbnNO;
	}
	public boolean isEncryted() {
		return encryted;
	}
	public void setEncryted(boolean encryted) {
		this.encryted = encryted;
	}
	public String getBookDbPath() {
		return bookDbPath;
	}
	public void setBookDbPath(String bookDbPath) {
		this.bookDbPath = bookDbPath;
	}
	public String getBookPdfPath() {
		return bookPdfPath;
	}
	public void setBookPdfPath(String bookPdfPath) {
		this.bookPdfPath = bookPdfPath;
	}
	
	
	

}
