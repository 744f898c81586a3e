package com.rentalio.kitaboo.constants.dialog;

/**
 * The bookshelf's toasts and alerts: those of the SDK (displayToast, showOKAlert, showYesNoAlert),
 * inherited.
 */
public class DialogUtils extends com.rentalio.commons.utils.DialogUtils {
}
