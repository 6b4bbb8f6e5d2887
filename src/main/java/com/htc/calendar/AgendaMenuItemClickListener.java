/*
 * Carries out context-menu choices for the agenda's selectedEvent, matched by the ids
 * AgendaContextMenuListener assigns: 5 shows details, 7 opens the edit screen, 8 deletes and 11
 * shares. Known ids report the click as handled even when nothing was done because no event was
 * selected; unknown ids return false so other handlers can take them.
 */
package com.htc.calendar;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.MenuItem;

class AgendaMenuItemClickListener implements MenuItem.OnMenuItemClickListener{
    final AgendaListView view;

    AgendaMenuItemClickListener(final AgendaListView actor){
        view = actor;
    }

    public boolean onMenuItemClick(MenuItem menuitem){
        switch (menuitem.getItemId())
        {
            case 5:
                if(view.selectedEvent != null){
                    HtcUtils.StartActivity(view.mContext, view.selectedEvent);
                }else{
                    Log.v("AgendaListView", "selected event is null");
                }
                break;
            case 7:
                if(view.activity != null && view.selectedEvent != null)
                {
                    // The edit screen gets the event's content URI plus this occurrence's begin
                    // and end times.
                    Uri uri = ContentUris.withAppendedId(
                        CalendarContract.Events.CONTENT_URI, view.selectedEvent.eventId);
                    Intent intent = new Intent("android.intent.action.EDIT");
                    intent.setData(uri);
                    intent.setClassName(view.mContext, EditEvent.class.getName());
                    intent.putExtra("beginTime", view.selectedEvent.begin);
                    intent.putExtra("endTime", view.selectedEvent.end);
                    view.activity.startActivity(intent);
                }else{
                    Log.v("AgendaListView", "mActivity is null");
                }
                break;
            case 8:
                if(view.selectedEvent != null)
                    view.deleteHelper.delete(view.selectedEvent.begin, view.selectedEvent.end, view.selectedEvent.eventId, -1);
                break;
            case 11:
                if(view.selectedEvent != null)
                    view.activity.startActivity(VCalendar.prepareShareViaIntent(view.selectedEvent.eventId, view.selectedEvent.begin, view.selectedEvent.end));
                break;
            default:
                return false;
        }
        return true;
    }
}
