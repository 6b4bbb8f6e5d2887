/*
 * Decides whether a long press on an agenda row may go on to show the context menu. Returning
 * false lets the list continue to the context menu, and only then has selectedEvent just been set
 * for AgendaContextMenuListener to read. Returning true consumes the press with no menu.
 */
package com.htc.calendar;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class AgendaItemLongClickListener implements AdapterView.OnItemLongClickListener{
    final AgendaListView view;

    AgendaItemLongClickListener(final AgendaListView actor){
        view = actor;
    }
    public boolean onItemLongClick(AdapterView parent, View v, int position, long id){
        Log.d("AgendaListView", "position: "+position+" id:"+id);
        Log.d("AgendaListView","mOnItemLongClickListener mMode is : "+ view.mode);

        if(position >= 0){
            Object obj = view.getAdapter().getItem(position);
            if(obj != null && (obj instanceof AgendaController.EventHeader)){//if the clicked one is header, return directly.
                return true;// there is no context menu when long click on it
            }
        }

        view.selectedPosition = position;
        // Only mode 0 with a real row id can get a menu; headers, pick modes, missing events and
        // negative event ids all return true.
        if(id!=-1L && view.mode == 0)
        {
            AgendaEvent event = view.controller.getEventByPosition(position);
            Log.d("AgendaListView","mOnItemLongClickListener event is : "+ event);
            if(event != null){
                view.selectedEvent = event;
                Log.d("AgendaListView", "event.id: "+view.selectedEvent.eventId);
                if(view.selectedEvent.eventId < 0)
                    return true;
            }else{
                Log.w("AgendaListView", "event is null");
                return true;
            }

        }
        else{
            return true;
        }
        return false;
    }
}
