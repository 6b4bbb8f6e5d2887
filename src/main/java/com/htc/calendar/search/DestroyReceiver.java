package com.htc.calendar.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the activity that holds the search fragment; the fragment unregisters it in onDestroy.
 */
class DestroyReceiver extends BroadcastReceiver {
    final SearchAgendaFragment fragment;

    DestroyReceiver(final SearchAgendaFragment actor) {
        fragment = actor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
