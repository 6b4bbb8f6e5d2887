/*
 * Keeps the child views of one agenda row, including a countdown view and two meeting-info views,
 * so they are looked up only once.
 */
package com.htc.calendar;

import android.view.View;
import android.widget.TextView;

import com.htc.calendar.widget.HtcAgendaMeettingInfo;
import com.htc.calendar.widget.HtcCountDownView;

class AgendaViewHolder
{
  TextView titleView;
  TextView detailView;
  TextView subtitleView;
  HtcCountDownView countDownView;
  HtcAgendaMeettingInfo meetingInfoView;
  HtcAgendaMeettingInfo secondMeetingInfoView;
  View rootView;
}
