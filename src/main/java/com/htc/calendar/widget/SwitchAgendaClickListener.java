/*
 * Switches the hosting activity to the agenda fragment and records the month view as the place to
 * return to.
 */
package com.htc.calendar.widget;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.htc.calendar.CalendarContext;
import com.htc.calendar.HtcUtils;

class SwitchAgendaClickListener implements View.OnClickListener {
    final MonthAgenda agenda;
    SwitchAgendaClickListener(MonthAgenda e) {
        agenda = e;
    }
    public void onClick(View v){
        try {
            // The back target is set before the switch. If the switch or the Activity cast throws,
            // the target is reset to NONE so no stale value remains.
            CalendarContext.getInstance().setBackFragment("Month");
            HtcUtils.switchFragment((Activity) agenda.getContext(),"Agenda");
        } catch (Exception e) {
            CalendarContext.getInstance().setBackFragment("NONE");
            Log.e(MonthAgenda.LOG_TAG, "switchFragment with illegal state!" + e );
        }
    }
};
