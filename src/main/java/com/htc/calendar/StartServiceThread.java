/*
 * Calls AlertReceiver.beginStartingService with the captured context and intent on its own thread.
 * Any exception is logged rather than left uncaught on the thread.
 */
package com.htc.calendar;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

class StartServiceThread extends Thread {
    Context context;
    Intent intent;
    final AlertReceiver receiver;

    public StartServiceThread(AlertReceiver alertReceiver, Context c, Intent i)
    {
        super();
        receiver = alertReceiver;
        context = c;
        intent = i;
    }

    @Override
    public void run()
    {
        try
        {
            Log.d("AlertReceiver", "beginStartingService");
            AlertReceiver.beginStartingService(context, intent);
        }
        catch(Exception e)
        {
            Log.e("AlertReceiver", "BeginStartingService() failed", e);
        }
    }
}
