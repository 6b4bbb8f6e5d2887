/*
 * A dialog cancel listener that does nothing when the dialog is cancelled.
 */
package com.htc.calendar;

import android.content.DialogInterface;

final class EmptyCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {}
};
