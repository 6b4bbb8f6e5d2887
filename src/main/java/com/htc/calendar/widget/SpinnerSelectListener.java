/*
 * Applies a choice from the spinner's selection dialog. It selects item which, notifies the
 * spinner's item listener with the same index, and then dismisses the dialog.
 */
package com.htc.calendar.widget;

import android.content.DialogInterface;

import com.htc.lib1.cc.widget.HtcAlertDialog;

class SpinnerSelectListener implements DialogInterface.OnClickListener {
    final CalendarSpinner spinner;
    
    SpinnerSelectListener(CalendarSpinner mine) {
        spinner = mine;
    }
    
    @Override
    public void onClick(final DialogInterface dia, final int which) {
        if (dia != null) {
            // The dialog must be an HtcAlertDialog, or the cast throws.
            final HtcAlertDialog dialog = (HtcAlertDialog) dia;
            if (dialog != null) {
                spinner.setSelection(which);
                if (spinner.onItemSelectedListener != null) {
                    spinner.onItemSelectedListener.onItemSelected(spinner, which);
                }

                dialog.dismiss();
            }
        }
    }
}
