/*
 * Handles the activity's background work on the looper it is given, branching on message.what.
 * Message 1 loads the event data and, unless the activity was destroyed, queues message 2, sets
 * menuEnabled and posts UI message 9. Message 2 acts only while menuEnabled is true, so it is
 * ignored until a load has run. Message 3 quits the background thread and 4 restarts the event
 * query. Message 5 posts UI message 13 or 14, depending on whether a map app exists. Message 6
 * runs the Runnable it carries on the UI thread.
 */
package com.htc.calendar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

class EventInfoHandler extends Handler
{
  final EventInfoActivity act;

  public EventInfoHandler(EventInfoActivity activity, Looper looper)
  {
    super(looper);
    this.act = activity;
  }

  @Override
  public void handleMessage(Message message)
  {
    if (message.what == 1) {
      try {
        // A failed load is only logged, and the steps below still run.
        this.act.loadEventData();
      } catch (Exception exception) {
        Log.e("EventInfoActivity", "queryOnBackground error");
      }
      if (EventInfoActivity.DEBUG) Log.d("EventInfoActivity", "mDirtyCheckOnDestory: " + this.act.isDestroyed);
      if (!this.act.isDestroyed) {
        // Clears any message 2 pending on this handler before a fresh one is queued through
        // backgroundHandler.
        removeMessages(2);
        if ((this.act.backgroundThread != null) && (this.act.backgroundThread.isAlive())) {
          Message noteMessage = this.act.backgroundHandler.obtainMessage(2, "onCreate");
          this.act.backgroundHandler.sendMessage(noteMessage);
        }
        if (EventInfoActivity.DEBUG) Log.v("EventInfoActivity", "mDirtyCheckAlreadyCreadted = true;");
        // Setting menuEnabled here lets later message 2 requests go through to the note refresh
        // and the fired-alert check.
        this.act.menuEnabled = true;
        this.act.uiHandler.sendEmptyMessage(9);
      }
    } else if (message.what == 2) {
      String tag = (String)message.obj;
      if (EventInfoActivity.DEBUG) Log.w("EventInfoActivity", "tag:" + tag + " mDirtyCheckAlreadyCreadted: " + this.act.menuEnabled);
      if (this.act.menuEnabled) {
        this.act.uiHandler.sendEmptyMessage(7);
        this.act.checkFiredAlerts();
      }
    } else if (message.what == 3) {
      try {
        Log.d("EventInfoActivity", "mDirtyCheckCursorClosed: " + this.act.isLoaded);
        // If backgroundThread is null, the exception is caught and logged as a stop failure.
        if (this.act.backgroundThread.isAlive()) {
          this.act.backgroundThread.quit();
          Log.v("EventInfoActivity", "[mBackgroundThread quit]");
        }
      } catch (Exception exception) {
        Log.e("EventInfoActivity", "mBackgroundThread stop fail");
      }
    } else if (message.what == 4) {
      this.act.startEventQuery(this.act.getIntent());
    }
    else if (message.what == 5) {
      if (HtcUtils.IsMapExist(this.act.appContext))
        this.act.uiHandler.sendEmptyMessage(13);
      else
        this.act.uiHandler.sendEmptyMessage(14);
    }
    else if (message.what == 6) {
      // When usePhoneUnderline is false, the supplied Runnable is dropped without running.
      if (this.act.usePhoneUnderline)
      {
        Runnable action = (Runnable)message.obj;
        try { this.act.runOnUiThread(action); } catch (Exception exception) { Log.w("EventInfoActivity", "parse tel num failed : ", exception); }
      }
    }
    else
      Log.w("EventInfoActivity", "Can't handle message [" + message.what + "]");
  }
}
