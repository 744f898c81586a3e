package com.rentalio.customui.dialogs;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog DialogBuilder shows for its dialog types.
 */
public class KitabooDialog extends Dialog {

	public KitabooDialog(Context context) {
		super(context);
	}
}
