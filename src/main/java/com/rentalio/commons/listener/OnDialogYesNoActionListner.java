package com.rentalio.commons.listener;

/**
 * The object is the tag passed to DialogUtils.showYesNoAlert, handed back unchanged.
 */
public interface OnDialogYesNoActionListner {

    void onPostiveClick(Object object);

    void onNegativeClick(Object object);
}
