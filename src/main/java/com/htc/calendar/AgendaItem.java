/*
 * Plain data holder for one agenda entry: start time, texts, meeting info and status.
 */
package com.htc.calendar;

import com.htc.calendar.widget.HtcAgendaMeettingInfo;

class AgendaItem {
    long startTime;
    String title;
    String subtitle;
    HtcAgendaMeettingInfo meetingInfo;
    int status;
}
