/*
 * One callback for a dialog's OK action, receiving a View.
 */
package com.rentalio.commons.listener;

import android.view.View;

public interface OnDialogOkActionListner {

    void onOKClick(View view);
}
