/*
 * Carries out a context menu choice on a calendar view's selected event or time slot. The view's
 * selected time is first written to the shared CalendarContext. The item id then picks one path:
 * 24 and 7 edit, 5 view, 6 new event, 8 delete, 11 share. After any known id the view's popup
 * dialog is dismissed and the click is consumed. An unknown id returns false before the popup is
 * touched.
 */
package com.htc.calendar;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.MenuItem;

/**
 * The view whose mSelectedEventForContextMenu, selected time, tap area and parent fragment every
 * branch reads.
 */
class ContextMenuHandler implements MenuItem.OnMenuItemClickListener {
    final CalendarView view;

    ContextMenuHandler(CalendarView calendarview) {
        super();
        view = calendarview;
    }

    public boolean onMenuItemClick(MenuItem menuitem) {
        int itemId;
        Time time;
        Uri uri;
        Intent intent;
        long beginMillis;
        long endMillis;
        CalendarView pagerView;
        long deleteStart;
        long deleteEnd;
        long deleteEventId;
        Event event;
        long selectedMillis;
        long eventId;
        CalendarView calendarview;

        // Stays false, so only the default branch returns it; the menu item is then left to other
        // handlers.
        boolean flag = false;

        calendarview = view;

        // The selected time is stored before the switch, even for ids it does not handle, so other
        // screens open on the slot the menu was raised for.
        selectedMillis = calendarview.getSelectedTimeInMillis();
        CalendarContext.getInstance().setCurrentSelectedTime(Long.valueOf(selectedMillis));
        itemId = menuitem.getItemId();
        switch (itemId) {
            default:
                return flag;
            case 24:
                calendarview.goToAllDayEvents();
                // falls through into the edit case
            case 7:
                // With no selected event nothing is started, but the popup is still dismissed and
                // true returned below.
                if (calendarview.mSelectedEventForContextMenu != null) {
                    eventId = calendarview.mSelectedEventForContextMenu.id;
                    uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                    intent = new Intent("android.intent.action.EDIT");
                    intent.setData(uri);
                    intent.setClassName(calendarview.mParentFragment.getActivity(), EditEvent.class.getName());
                    // Cross-day events send their original times. Only other events go through the
                    // all-day check that follows.
                    if (!calendarview.mSelectedEventForContextMenu.mIsCrossDayEvent)
                    {
                        if (!calendarview.mSelectedEventForContextMenu.allDay)
                        {
                            beginMillis = calendarview.mSelectedEventForContextMenu.startMillis;
                            endMillis = calendarview.mSelectedEventForContextMenu.endMillis;
                        } else
                        {
                            // For all-day events, the UTC Julian day becomes local midnight
                            // through toMillis(false). The event's own startMillis and endMillis
                            // are left unchanged.
                            time = new Time();
                            // Example: a UTC-midnight all-day start read in a zone five hours
                            // behind UTC is 19:00 local on the previous day. The UTC Julian day
                            // keeps the stored date, and toMillis(false) on the default-zone Time
                            // turns it into local midnight of that date.
                            HtcTimeUtils.setHTCJulianDay(time, HtcTimeUtils.getHTCJulianDay("UTC", calendarview.mSelectedEventForContextMenu.startMillis));
                            beginMillis = time.toMillis(false);
                            HtcTimeUtils.setHTCJulianDay(time, HtcTimeUtils.getHTCJulianDay("UTC", calendarview.mSelectedEventForContextMenu.endMillis));
                            endMillis = time.toMillis(false);
                        }
                    } else
                    {
                        beginMillis = calendarview.mSelectedEventForContextMenu.originalStartMillis;
                        endMillis = calendarview.mSelectedEventForContextMenu.originalEndMillis;
                    }
                    intent.putExtra("beginTime", beginMillis);
                    intent.putExtra("endTime", endMillis);
                    // Every cached page is cleared after the editor starts, so the current, right
                    // and left pages reload their events when next drawn. A missing neighbour on
                    // the first or last page is skipped.
                    calendarview.mParentFragment.startActivity(intent);
                    pagerView = calendarview.mParentFragment.getCurrentView();

                    if (pagerView != null) {
                        pagerView.clearCachedEvents();
                    }
                    pagerView = calendarview.mParentFragment.getRightView();
                    if (pagerView != null) {
                        pagerView.clearCachedEvents();
                    }
                    pagerView = calendarview.mParentFragment.getLeftView();
                    if (pagerView != null) {
                        pagerView.clearCachedEvents();
                    }
                }
                break;
            case 5:
                // All-day times are converted into the locals beginMillis and endMillis, as in the
                // edit path, before being passed to HtcUtils.StartActivity.
                if (calendarview.mSelectedEventForContextMenu != null) {
                    // Starts from the instance times; for an all-day event they are replaced below
                    // by local midnights.
                    beginMillis = calendarview.mSelectedEventForContextMenu.startMillis;
                    endMillis = calendarview.mSelectedEventForContextMenu.endMillis;
                    if (calendarview.mSelectedEventForContextMenu.allDay) {
                        time = new Time();
                        HtcTimeUtils.setHTCJulianDay(time, HtcTimeUtils.getHTCJulianDay("UTC", beginMillis));
                        beginMillis = time.toMillis(false);
                        HtcTimeUtils.setHTCJulianDay(time, HtcTimeUtils.getHTCJulianDay("UTC", endMillis));
                        endMillis = time.toMillis(false);
                    }
                    Long viewEventId = Long.valueOf(calendarview.mSelectedEventForContextMenu.id);
                    String accountType = calendarview.mSelectedEventForContextMenu.syncAccountType;
                    String facebookSourceId = calendarview.mSelectedEventForContextMenu.facebookSourceId;
                    String facebookType = calendarview.mSelectedEventForContextMenu.facebookType;
                    Long viewStart = Long.valueOf(beginMillis);
                    Long viewEnd = Long.valueOf(endMillis);
                    String iCalGuid = calendarview.mSelectedEventForContextMenu.iCalGUID;

                    // Passes the event's id, sync account type, the source fields, the times and
                    // iCalGUID, so HtcUtils can choose the screen that shows this kind of event.
                    HtcUtils.StartActivity(calendarview.mContext, viewEventId, accountType, facebookSourceId, facebookType, viewStart, viewEnd, iCalGuid);
                }
                break;
            // Starts a new event at the selected time, one hour long. allDay is true
            // only when mTapArea is 1.
            case 6:
                // Reads the same selected time again. Example: a 10:00 slot gives a begin time of
                // 10:00 and an end time of 11:00.
                long newEventStart = calendarview.getSelectedTimeInMillis();
                Intent newEventIntent = new Intent("android.intent.action.VIEW");
                newEventIntent.setClassName(calendarview.mParentFragment.getActivity(), EditEvent.class.getName());
                newEventIntent.putExtra("beginTime", newEventStart);
                newEventIntent.putExtra("endTime", newEventStart + DateUtils.HOUR_IN_MILLIS);
                boolean allDay = false;
                if (calendarview.mTapArea == 1) allDay = true;
                newEventIntent.putExtra("allDay", allDay);
                calendarview.mParentFragment.startActivity(newEventIntent);
                // As in the edit path, all three pages drop their cached events so the new event
                // shows once it is saved.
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
            // As in the edit and view paths, the all-day conversion here works on locals, deleteStart
            // and deleteEnd, so the Event's fields are left unchanged.
            case 8:
                if (calendarview.mSelectedEventForContextMenu != null) {
                    event = calendarview.mSelectedEventForContextMenu;
                    deleteStart = event.startMillis;
                    deleteEnd = event.endMillis;
                    deleteEventId = event.id;
                    if (calendarview.mSelectedEventForContextMenu.allDay) {
                        Time time1 = new Time();
                        HtcTimeUtils.setHTCJulianDay(time1, HtcTimeUtils.getHTCJulianDay("UTC", deleteStart));
                        deleteStart = time1.toMillis(false);
                        HtcTimeUtils.setHTCJulianDay(time1, HtcTimeUtils.getHTCJulianDay("UTC", deleteEnd));
                        deleteEnd = time1.toMillis(false);
                    }
                    // The helper gets the local-midnight times for all-day events, and the
                    // instance times for other events.
                    calendarview.mDeleteEventHelper.delete(deleteStart, deleteEnd, deleteEventId, -1);
                    // The clearing reuses calendarView, declared in case 6; the switch cases share
                    // one scope.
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
                    // Sharing passes the stored startMillis and endMillis directly, with no
                    // all-day conversion.
                    long shareStart = event2.startMillis;
                    long shareEnd = event2.endMillis;
                    long shareEventId = event2.id;
                    // Without a parent fragment the share activity can't be started, so only a
                    // warning is logged.
                    if (calendarview.mParentFragment != null)
                    {
                        calendarview.mParentFragment.getActivity().startActivity(VCalendar.prepareShareViaIntent(shareEventId, shareStart, shareEnd));
                    } else
                    {
                        Log.w("CalendarView", "mParentFragment is null, can't start ShareViaActivity");
                    }
                }
                break;
        }
        // The popup is set to null after dismissing, so a later check on the view sees no open
        // popup.
        if (calendarview.mPopupDialog != null) {
            calendarview.mPopupDialog.dismiss();
            calendarview.mPopupDialog = null;
        }
        // Every known id ends here, including ones that did nothing because no event was selected.
        return true;
    }


}
