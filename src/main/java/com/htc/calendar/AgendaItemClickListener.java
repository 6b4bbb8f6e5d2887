/*
 * Handles taps on agenda list rows according to the view's mode. Header rows are ignored. In mode
 * 0 a tapped event opens its details. In pick modes the event goes back to the calling
 * AgendaActivity as a result and the activity finishes: mode 3 returns vCalendar content, modes 4
 * and 5 return an event URI, and other pick modes just finish.
 */
package com.htc.calendar;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.htc.lib1.HtcCalendarFramework.util.calendar.HtcCalendarManager;
import com.htc.lib1.HtcCalendarFramework.util.calendar.vcalendar.HtcVCalendar;

class AgendaItemClickListener implements AdapterView.OnItemClickListener{
    final AgendaListView view;

    AgendaItemClickListener(final AgendaListView actor){
        view = actor;
    }

    /**
     * Sends the event back as vCalendar text plus its title and begin and end times. Nothing is
     * returned if the vCalendar cannot be built or the host is not an AgendaActivity.
     */
    private void returnEventToCaller(AgendaEvent event){
        if(event != null)
        {
            Log.v("AgendaListView", "event.id="+event.eventId);

            HtcVCalendar vc = HtcCalendarManager.getInstance(view.mContext).buildVCalendar(event.eventId);
            if(vc == null){
                Log.v("AgendaListView", "get vCalendar error!!, event.id="+event.eventId);
            }
            else if(view.activity != null && view.activity instanceof AgendaActivity)
            {
                Intent intent = view.activity.getIntent();
                intent.putExtra("event_id", event.eventId);
                intent.putExtra("vcalendar", vc.getContent());
                intent.putExtra("title", vc.getTitle());
                intent.putExtra("beginTime", event.begin);
                intent.putExtra("endTime", event.end);
                // -1 is Activity.RESULT_OK. The launching intent is reused as the result and
                // carries the extras added here.
                view.activity.setResult(-1, intent);
                view.activity.finish();
            }
        }else{
            Log.v("AgendaListView", "event is null");
        }
    }


    private void returnEventUriToCaller(AgendaEvent event){
        if (view.activity != null && view.activity instanceof AgendaActivity)
        {
            Uri uri = HtcCalendarManager.getInstance(view.mContext).generateTheEventUri(event.eventId);
            Intent intent = view.activity.getIntent();

            // A missing URI still returns RESULT_OK, but with an empty event_uri and no title, so
            // callers must check for an empty string.
            if(uri == null){
                view.debugLog("pick event: none");
                intent.putExtra("event_uri", "");
            }else{
                view.debugLog("pick event: "+uri.toString());
                intent.putExtra("event_uri", uri.toString());
                intent.putExtra("event_title", event.data);
            }
            view.activity.setResult(-1, intent);
            view.activity.finish();
        }
    }

    public void onItemClick(AdapterView parent, View v, int position, long id){
        Log.v("AgendaListView", "mMode is :" + view.mode);
        Log.v("AgendaListView", "id is :" + id);
        // Header rows are checked first, so tapping one never changes selectedPosition.
        if(position >= 0){
            Object obj = view.getAdapter().getItem(position);
            if(obj != null && (obj instanceof AgendaController.EventHeader)){//if the clicked one is header, return directly.
                return;
            }
        }

        view.selectedPosition = position;
        // An id of -1 or a negative position means no real event row was tapped, and neither
        // branch acts.
        if(id!=-1L && view.mode == 0 && position>=0)
        {
            AgendaEvent event = view.controller.getEventByPosition(position);
            if(event != null){
                try{
                    // A failure to open the event is logged and swallowed, so a bad row cannot
                    // crash the list.
                    HtcUtils.StartActivity(view.mContext, event);
                }catch(Exception e){
                    Log.e("AgendaListView", "StartActivity event card error:", e);
                }
            }
        }else if(  id!=-1L &&  view.isPickMode() && position>=0 && view.controller != null){
            AgendaEvent event = view.controller.getEventByPosition(position);
            if(event != null){
                if(view.mode == 3)
                    returnEventToCaller(event);
                else if(view.mode == 4 || view.mode == 5)
                    returnEventUriToCaller(event);
                else if(view.activity != null)
                    view.activity.finish();
            }
        }

    }
}
