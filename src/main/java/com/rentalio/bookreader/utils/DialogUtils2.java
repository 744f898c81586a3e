package com.rentalio.bookreader.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.utils.DialogUtils;

/**
 * The reader's toasts and one-button alerts. The alerts all show the title (when not empty), the
 * message and an OK button that hands the given view to the listener; the listener may be null.
 * The alertId only tells the callers' alerts apart.
 */
public class DialogUtils2 {

    public interface OkClickListener extends OnDialogOkActionListner {
    }

    public static void showToast(Context context, String message, int duration, int gravity) {
        DialogUtils.displayToast(context, message, duration, gravity);
    }

    public static void showMessage(Activity activity, String message, int duration, int gravity) {
        DialogUtils.displayToast(activity, message, duration, gravity);
    }

    public static void showMessage(View view, int alertId, Context context, String title, String message,
                                   OkClickListener listener) {
        showDialog(view, alertId, context, title, message, listener);
    }

    public static void showAlert(View view, int alertId, Activity activity, String title, String message,
                                 OkClickListener listener) {
        showDialog(view, alertId, activity, title, message, listener);
    }

    public static void showMessageDialog(View view, int alertId, Context context, String title, String message,
                                         OkClickListener listener) {
        showDialog(view, alertId, context, title, message, listener);
    }

    public static void showDialog(View view, int alertId, Context context, String title, String message,
                                  OkClickListener listener) {
        DialogUtils.showOKAlert(view, alertId, context, title, message, listener);
    }
}
