package com.htc.calendar;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.Time;
import android.util.Log;
import android.view.MenuItem;

/**
 * Handles the CalendarView's context-menu items. Every recognised item ends by dismissing and
 * clearing the popup dialog; unrecognised ids return false.
 */
class ContextMenuHandler implements MenuItem.OnMenuItemClickListener {
    final CalendarView view;

    ContextMenuHandler(CalendarView calendarview) {
        super();
        view = calendarview;
    }

    public boolean onMenuItemClick(MenuItem menuitem) {
        int i;
        Time time;
        Uri uri;
        Intent intent;
        long l1;
        long l2;
        CalendarView calendarview1;
        long l3;
        long l4;
        long l5;
        Event event;
        long l;
        long l0;
        CalendarView calendarview;

        long l6;
        boolean flag = false;

        calendarview = view;

        // The selected time is stored in CalendarContext before the switch, so it is recorded even
        // for item ids this listener does not handle.
        l = calendarview.getSelectedTimeInMillis();
        CalendarContext.getInstance().setCurrentSelectedTime(Long.valueOf(l));
        i = menuitem.getItemId();
        switch (i) {
            // Unknown ids return false right away, leaving the popup open and letting other
            // listeners handle the item.
            default:
                return flag;
            // There is no break here: after switching to the all-day events view, this runs the
            // edit path for the same selected event.
            case 24:
                calendarview.goToAllDayEvents();
                // falls through into the edit case
            case 7:
                if (calendarview.mSelectedEventForContextMenu != null) {
                    l0 = calendarview.mSelectedEventForContextMenu.id;
                    uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, l0);
                    intent = new Intent("android.intent.action.EDIT");
                    intent.setData(uri);
                    intent.setClassName(calendarview.mParentFragment.getActivity(), EditEvent.class.getName());
                    // A cross-day event is edited with its original start and end times, not the
                    // times of the displayed piece.
                    if (!calendarview.mSelectedEventForContextMenu.mIsCrossDayEvent)
                    {
                        if (!calendarview.mSelectedEventForContextMenu.allDay)
                        {
                            l1 = calendarview.mSelectedEventForContextMenu.startMillis;
                            l2 = calendarview.mSelectedEventForContextMenu.endMillis;
                        } else
                        {
                            // For all-day events, the UTC Julian day becomes local midnight
                            // through toMillis(false). The event's own startMillis and endMillis
                            // are overwritten, so later readers of this Event see the local
                            // values.
                            time = new Time();
                            HtcTimeUtils.setHTCJulianDay(time, HtcTimeUtils.getHTCJulianDay("UTC", calendarview.mSelectedEventForContextMenu.startMillis));
                            calendarview.mSelectedEventForContextMenu.startMillis = time.toMillis(false);
                            l1 = calendarview.mSelectedEventForContextMenu.startMillis;
                            HtcTimeUtils.setHTCJulianDay(time, HtcTimeUtils.getHTCJulianDay("UTC", calendarview.mSelectedEventForContextMenu.endMillis));
                            calendarview.mSelectedEventForContextMenu.endMillis = time.toMillis(false);
                            l2 = calendarview.mSelectedEventForContextMenu.endMillis;
                        }
                    } else
                    {
                        l1 = calendarview.mSelectedEventForContextMenu.originalStartMillis;
                        l2 = calendarview.mSelectedEventForContextMenu.originalEndMillis;
                    }
                    intent.putExtra("beginTime", l1);
                    intent.putExtra("endTime", l2);
                    calendarview.mParentFragment.startActivity(intent);
                    // After the editor starts, the cached events of the current, right and left
                    // pager views are dropped. Views that are null are skipped.
                    calendarview1 = calendarview.mParentFragment.getCurrentView();

                    if (calendarview1 != null) {
                        calendarview1.clearCachedEvents();
                    }
                    calendarview1 = calendarview.mParentFragment.getRightView();
                    if (calendarview1 != null) {
                        calendarview1.clearCachedEvents();
                    }
                    calendarview1 = calendarview.mParentFragment.getLeftView();
                    if (calendarview1 != null) {
                        calendarview1.clearCachedEvents();
                    }
                }
                break;
            case 5:
                // All-day times are converted in place, as in the edit path, before being passed
                // to HtcUtils.StartActivity.
                if (calendarview.mSelectedEventForContextMenu != null) {
                    if (calendarview.mSelectedEventForContextMenu.allDay) {
                        time = new Time();
                        HtcTimeUtils.setHTCJulianDay(time, HtcTimeUtils.getHTCJulianDay("UTC", calendarview.mSelectedEventForContextMenu.startMillis));
                        calendarview.mSelectedEventForContextMenu.startMillis = time.toMillis(false);
                        HtcTimeUtils.setHTCJulianDay(time, HtcTimeUtils.getHTCJulianDay("UTC", calendarview.mSelectedEventForContextMenu.endMillis));
                        calendarview.mSelectedEventForContextMenu.endMillis = time.toMillis(false);
                    }
                    Long long1 = Long.valueOf(calendarview.mSelectedEventForContextMenu.id);
                    String s = calendarview.mSelectedEventForContextMenu.syncAccountType;
                    String s2 = calendarview.mSelectedEventForContextMenu.facebookSourceId;
                    String s1 = calendarview.mSelectedEventForContextMenu.facebookType;
                    Long long2 = Long.valueOf(calendarview.mSelectedEventForContextMenu.startMillis);
                    Long long3 = Long.valueOf(calendarview.mSelectedEventForContextMenu.endMillis);
                    String s3 = calendarview.mSelectedEventForContextMenu.iCalGUID;

                    HtcUtils.StartActivity(calendarview.mContext, long1, s, s2, s1, long2, long3, s3);
                }
                break;
            // Starts a new event at the selected time, one hour long (3600000 ms). allDay is true
            // only when mTapArea is 1.
            case 6:
                long l7 = calendarview.getSelectedTimeInMillis();
                Intent intent1 = new Intent("android.intent.action.VIEW");
                intent1.setClassName(calendarview.mParentFragment.getActivity(), EditEvent.class.getName());
                intent1.putExtra("beginTime", l7);
                l6 = 3600000L;
                intent1.putExtra("endTime", l7 + l6);
                boolean bool = false;
                if (calendarview.mTapArea == 1) bool = true;
                intent1.putExtra("allDay", bool);
                calendarview.mParentFragment.startActivity(intent1);
                CalendarView calendarView = calendarview.mParentFragment.getCurrentView();
                if (calendarView != null) {
                    calendarView.clearCachedEvents();
                }
                calendarView = calendarview.mParentFragment.getRightView();
                if (calendarView != null) {
                    calendarView.clearCachedEvents();
                }
                calendarView = calendarview.mParentFragment.getLeftView();
                if (calendarView != null) {
                    calendarView.clearCachedEvents();
                }
                break;
            // Unlike the edit and view paths, the all-day conversion here works on the locals l3
            // and l4, so the Event's fields are left unchanged.
            case 8:
                if (calendarview.mSelectedEventForContextMenu != null) {
                    event = calendarview.mSelectedEventForContextMenu;
                    l3 = event.startMillis;
                    l4 = event.endMillis;
                    l5 = event.id;
                    if (calendarview.mSelectedEventForContextMenu.allDay) {
                        Time time1 = new Time();
                        HtcTimeUtils.setHTCJulianDay(time1, HtcTimeUtils.getHTCJulianDay("UTC", l3));
                        l3 = time1.toMillis(false);
                        HtcTimeUtils.setHTCJulianDay(time1, HtcTimeUtils.getHTCJulianDay("UTC", l4));
                        l4 = time1.toMillis(false);
                    }
                    ((CalendarView)calendarview).mDeleteEventHelper.delete(l3, l4, l5, -1);
                    calendarView = calendarview.mParentFragment.getCurrentView();
                    if (calendarView != null) {
                        calendarView.clearCachedEvents();
                    }
                    calendarView = calendarview.mParentFragment.getRightView();
                    if (calendarView != null) {
                        calendarView.clearCachedEvents();
                    }
                    calendarView = calendarview.mParentFragment.getLeftView();
                    if (calendarView != null) {
                        calendarView.clearCachedEvents();
                    }
                }
                break;
            case 11:
                if (calendarview.mSelectedEventForContextMenu != null) {
                    Event event2 = calendarview.mSelectedEventForContextMenu;
                    long l8 = event2.startMillis;
                    long l9 = event2.endMillis;
                    long l10 = event2.id;
                    // Only this path checks mParentFragment for null; the other paths use it
                    // directly.
                    if (calendarview.mParentFragment != null)
                    {
                        calendarview.mParentFragment.getActivity().startActivity(VCalendar.prepareShareViaIntent(l10, l8, l9));
                    } else
                    {
                        Log.w("CalendarView", "mParentFragment is null, can't start ShareViaActivity");
                    }
                }
                break;
        }
        // Reached by every handled id, even when no event was selected, so the popup always
        // closes.
        if (calendarview.mPopupDialog != null) {
            calendarview.mPopupDialog.dismiss();
            calendarview.mPopupDialog = null;
        }
        return true;
    }


}
