/*
 * Takes a count of unanswered items and passes it to the main activity's drop-down counter on the
 * UI thread. Nothing is passed once the activity is finishing.
 */
package com.htc.calendar;

class ActionBarCounterCallback implements EasCountCallback {
	
    final CalendarActivityMain activity;

    ActionBarCounterCallback(CalendarActivityMain calendarActivityMain)
    {
        activity = calendarActivityMain;
    }

    @Override
    public void onUnresponseCount(int count)
    {
        debug.d("CalendarActivityMain", (new StringBuilder()).append(" onCheckCompleted() - count:").append(count).toString());
        if(!activity.isFinishing())
            activity.runOnUiThread(new UpdateCounterRunnable(this, count));
    }
}
