package com.rentalio.kitaboocloud.model;

/**
 * A thumbnail of a book as a stack page shows it: the path of its low-resolution image file.
 */
public class ThumbTuple {

	private String lowResThumb;

	public ThumbTuple(String lowResThumb) {
		this.lowResThumb = lowResThumb;
	}

	public String getLowResThumb() {
		return lowResThumb;
	}
}
