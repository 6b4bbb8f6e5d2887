/*
 * Opens the selected event of its MonthAgenda when clicked, and does nothing while no event is
 * selected. The start and end millis are each passed through HtcUtils.getLocalTimeFromUTC with the
 * event's allDay flag. HtcUtils.StartActivity then receives them together with the event id and
 * the other event fields.
 */
package com.htc.calendar.widget;

import android.view.View;

import com.htc.calendar.HtcUtils;

class MonthAgendaClickListener implements View.OnClickListener {

    final MonthAgenda monthAgenda;

    MonthAgendaClickListener(MonthAgenda monthAgenda) {
        this.monthAgenda = monthAgenda;
    }

    @Override
    public void onClick(View widget) {
        if (monthAgenda.selectedEvent != null) {
            // The same allDay flag applies to both conversions, so start and end are converted the
            // same way.
            long startTime = com.htc.calendar.HtcUtils.getLocalTimeFromUTC(monthAgenda.selectedEvent.allDay, monthAgenda.selectedEvent.startMillis);
            long endTime = HtcUtils.getLocalTimeFromUTC(monthAgenda.selectedEvent.allDay, monthAgenda.selectedEvent.endMillis);
            HtcUtils.StartActivity(this.monthAgenda.getContext(), monthAgenda.selectedEvent.id,
            monthAgenda.selectedEvent.syncAccountType,
            monthAgenda.selectedEvent.facebookSourceId,
            monthAgenda.selectedEvent.facebookType, startTime, endTime, monthAgenda.selectedEvent.iCalGUID);
        }                    
    }
    
}
