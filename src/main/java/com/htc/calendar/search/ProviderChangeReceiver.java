package com.htc.calendar.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Reloads the search list around its first visible event when the calendar provider changes while
 * the fragment is resumed.
 */
class ProviderChangeReceiver extends BroadcastReceiver {
    final SearchAgendaFragment fragment;

    ProviderChangeReceiver(final SearchAgendaFragment actor) {
        fragment = actor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PROVIDER_CHANGED.equals(action)) {
            Log.d("SearchAgendaFragment", "BroadcastReceiver --ACTION is:" + action + " >> resumed:" + fragment.resumed);
            if (fragment.resumed && fragment.listView != null) {
                fragment.listView.refresh(true);
            }
        }
    }
}
