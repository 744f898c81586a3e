package com.rentalio.customui.datamodel;

/**
 * One teacher annotation fetched for a book (the element type of
 * FetchTeacherAnnotationsResponse's list). Nothing reads or fills its fields yet, so it has none.
 */
public class FetchTeacherAnnotationVO {
}
