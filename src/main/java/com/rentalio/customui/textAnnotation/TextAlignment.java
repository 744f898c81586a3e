package com.rentalio.customui.textAnnotation;

/**
 * Alignment of the text inside a text annotation box (ScalableEditText). New boxes start left
 * aligned; that is the only alignment the code names so far.
 */
public enum TextAlignment {
	LEFT_ALIGN
}
