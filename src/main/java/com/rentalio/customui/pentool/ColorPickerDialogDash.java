/*
 * Adds a factory over the text-annotation colour picker. newInstance creates the dialog, then
 * calls initialize with the title, swatch colours, preselected colour, column count and theme
 * before returning it, so callers get a dialog that is already configured.
 */
package com.rentalio.customui.pentool;

import android.content.Context;

import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.textAnnotation.TextAnnotationTextColorPickerDialog;

/**
 * The pen colour popup: the same swatch grid as the text-annotation colour picker.
 */
public class ColorPickerDialogDash extends TextAnnotationTextColorPickerDialog {

	public interface OnColorSelectedListener extends TextAnnotationTextColorPickerDialog.OnColorSelectedListener {
	}

	public ColorPickerDialogDash(Context context) {
		super(context);
	}

	public static ColorPickerDialogDash newInstance(Context context, int titleResId, int[] colors, int selectedColor, int columnCount, ThemeUserSettingVo vo) {
		ColorPickerDialogDash colorPickerDialog = new ColorPickerDialogDash(context);
		colorPickerDialog.initialize(titleResId, colors, selectedColor, columnCount, vo);
		return colorPickerDialog;
	}
}
