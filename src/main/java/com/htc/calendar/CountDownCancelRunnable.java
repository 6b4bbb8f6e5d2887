/*
 * Cancels the countdown on every view in the shared static map AgendaAdapter2.countDownViews and
 * then empties it. Does nothing when the map is null.
 */
package com.htc.calendar;

import com.htc.calendar.widget.HtcCountDownView;

import java.util.Iterator;
import java.util.Map;

class CountDownCancelRunnable implements Runnable {
    final AgendaAdapter2 adapter;

    CountDownCancelRunnable(AgendaAdapter2 agendaadapter2) {
        super();
        adapter = agendaadapter2;
    }

    public void run() {
        HtcCountDownView htccountdownview;
        if (AgendaAdapter2.countDownViews != null)
        {
            for (Iterator iterator = AgendaAdapter2.countDownViews.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry)iterator.next();
                htccountdownview = (HtcCountDownView)entry.getValue();
                ((Integer)entry.getKey()).intValue();
                // Entries may hold null views; those are skipped, and their keys are removed by
                // the clear below.
                if (htccountdownview != null)
                {
                    htccountdownview.cancelCountDown();
                }
            }
            // Clearing takes the map's own lock, so it does not interleave with other code that
            // synchronizes on the map.
            synchronized (AgendaAdapter2.countDownViews)
            {
                AgendaAdapter2.countDownViews.clear();
            }
        }
    }
}
