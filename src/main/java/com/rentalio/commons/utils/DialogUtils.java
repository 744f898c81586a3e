/*
 * Shows toasts and blocking alerts on the given context. Alerts are not cancelable, so back press
 * and outside taps do nothing and a button is the only way to close one. Each button dismisses the
 * dialog first and then calls the listener, if one was given. Nothing is returned, so callers
 * learn the choice only through the listener.
 */
package com.rentalio.commons.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;

/**
 * Toasts and simple alerts of the reader. The view passed to an alert is handed back to its
 * listener.
 */
public class DialogUtils {

    /**
     * Pins the toast to the gravity edge with no offset. displayToastAtCustomizePosition adds
     * pixel offsets measured from that same edge.
     */
    public static void displayToast(Context context, String message, int duration, int gravity) {
        Toast toast = Toast.makeText(context, message, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void displayToastAtCustomizePosition(Context context, String message, int duration, int gravity, int xOffset, int yOffset) {
        Toast toast = Toast.makeText(context, message, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    /**
     * One-button alert. The alertId only tells the callers' alerts apart; it does not change the
     * dialog. The listener may be null.
     */
    public static void showOKAlert(final View view, int alertId, Context context, String title, String message,
                                   final OnDialogOkActionListner listener) {
        // The dialog is built and shown in one chain with no reference kept, so only its buttons
        // can close it.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing before the callback means a listener that opens another alert
                        // does not leave this one showing.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onOKClick(view);
                        }
                    }
                })
                .show();
    }

    /**
     * Two-button form of showOKAlert, without an alertId. Yes calls onPostiveClick and No calls
     * onNegativeClick. Because the dialog cannot be cancelled, at most one of them runs for each
     * time it is shown.
     */
    public static void showYesNoAlert(final View view, Context context, String title, String message,
                                      final OnDialogYesNoActionListner listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onPostiveClick(view);
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            // With a null listener, No only closes the dialog.
                            listener.onNegativeClick(view);
                        }
                    }
                })
                .show();
    }
}
