package com.rentalio.kitaboo.constants.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;

/**
 * The bookshelf's toasts and alerts: those of the SDK (displayToast, showOKAlert, showYesNoAlert),
 * inherited, plus the bookshelf's own.
 */
public class DialogUtils extends com.rentalio.commons.utils.DialogUtils {

	/**
	 * One-button alert, as showOKAlert.
	 */
	public static void showAlert(View view, int alertId, Context context, String title, String message,
			OnDialogOkActionListner listener) {
		showOKAlert(view, alertId, context, title, message, listener);
	}

	/**
	 * Yes/No alert whose listener gets the tag (a book, say) back.
	 */
	public static void showYesNoAlert(Object tag, Context context, String title, String message,
			OnDialogYesNoActionListner listener) {
		showTwoButtonAlert(tag, context, title, message, context.getString(android.R.string.yes),
				context.getString(android.R.string.no), listener);
	}

	/**
	 * Alert with the given confirm and cancel texts (delete a book, download of a given size); the
	 * listener gets the tag back.
	 */
	public static void showCancelDeleteAlert(Object tag, Context context, String title, String message, String okText,
			String cancelText, OnDialogYesNoActionListner listener) {
		showTwoButtonAlert(tag, context, title, message, okText, cancelText, listener);
	}

	private static void showTwoButtonAlert(final Object tag, Context context, String title, String message,
			String okText, String cancelText, final OnDialogYesNoActionListner listener) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onPostiveClick(tag);
						}
					}
				})
				.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onNegativeClick(tag);
						}
					}
				})
				.show();
	}
}
