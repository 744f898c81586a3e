/*
 * Carries a book's URL, size, ownership value and id as mutable fields whose setters store values
 * without checks.
 */
package com.rentalio.commons.datamodel;

/**
 * This class represents book download information.
 *
 */
public class DownloadDeleteBookResponseVo {

	private String bookUrl;
	/**
	 * The size is kept as text, so callers must parse it, and no unit or format is enforced here.
	 */
	private String fileSize;
	private String contentOwnership;
	/**
	 * Stays 0 until setBookId runs.
	 */
	private long bookId;

	
	public String getBookUrl() {
		return bookUrl;
	}
	public void setBookUrl(String bookUrl) {
		this.bookUrl = bookUrl;
	}
	public String getFileSize() {
		return fileSize;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public String getContentOwnership() {
		return contentOwnership;
	}
	public void setContentOwnership(String contentOwnership) {
		this.contentOwnership = contentOwnership;
	}
	
	public long getBookId() {
		return bookId;
	}
	public void setBookId(long bookId) {
		this.bookId = bookId;
	}
	
	
	
}
