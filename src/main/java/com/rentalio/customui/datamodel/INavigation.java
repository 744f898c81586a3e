package com.rentalio.customui.datamodel;

/**
 * A place in a book that the reader can navigate to: the file (href, base url), an anchor in it,
 * the chapter and a word range.
 */
public interface INavigation {
	public String getHref();
	public String getBaseUrl();
	public String getAnchor();
	public int getChapterId();
	public int getStartWordId();
	public int getEndWordId();
}
