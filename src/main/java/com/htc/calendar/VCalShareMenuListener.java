/*
 * Shares through the vCalendar support chosen by list index, using static share fields on
 * VCalendar that must be set before this dialog is clicked.
 */
package com.htc.calendar;

import android.content.DialogInterface;
import android.util.Log;

final class VCalShareMenuListener implements DialogInterface.OnClickListener {
    VCalShareMenuListener(){}

    public void onClick(DialogInterface dialog, int which){
        Log.d("VCalendar", "launchShareVCalMenu onClick: " + which);
        VCalendarSupportManager.getInstance(VCalendar.shareContext).getVCalendarSupportByIndex(which)
                .share(VCalendar.shareTarget, VCalendar.shareData, VCalendar.shareExtra);
    }
}
