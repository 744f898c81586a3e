package com.rentalio.customui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class DialogBuilder {

	private Context context;
	private DialogType type;
	private View layout;

	public DialogBuilder(Context context) {
		this.context = context;
	}

	public DialogBuilder setType(DialogType type) {
		this.type = type;
		return this;
	}

	public DialogBuilder setLayout(View layout) {
		this.layout = layout;
		return this;
	}

	/**
	 * Call setType first, since a null type throws here. TOAST shows its toast immediately and
	 * returns a new Dialog that is never shown; the other non-ALERT types return the dialog they
	 * show.
	 */
	public Dialog build() {

		// ALERT and USER_DEFAIND produce no dialog
		if (!type.equals(DialogType.ALERT)) {
			if (type.equals(DialogType.TOAST)) {
				Toast toast = new Toast(context);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setView(layout);
				toast.show();
				return new Dialog(context);
			}

			if (!type.equals(DialogType.USER_DEFAIND)) {
				KitabooDialog kitabooDialog = new KitabooDialog(context);
				kitabooDialog.show();
				return kitabooDialog;
			}
		}

		return null;
	}

	public enum DialogType {
		TOAST, USER_DEFAIND, ALERT, ALERT_WITH_OK, ALERT_WITH_YES_NO, ALERT_WITH_YES_NO_CANCEL, INPUT_WITH_SUBMIT
	}

}
