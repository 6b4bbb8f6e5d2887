/*
 * Switches the invitation fragment between its list and its empty layout on the thread whose
 * looper this handler was created on: message 0 shows the list and hides the empty layout, message
 * 1 does the reverse, and other codes are ignored.
 */
package com.htc.calendar;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class VisibilityHandler extends Handler {
    final MeetingInvitationFragment fragment;

    public VisibilityHandler(MeetingInvitationFragment fragment2) {
        super();
        this.fragment = fragment2;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            fragment.listView.setVisibility(View.VISIBLE);
            fragment.emptyLayout.setVisibility(View.GONE);
        } else if (msg.what == 1) {
            fragment.listView.setVisibility(View.GONE);
            fragment.emptyLayout.setVisibility(View.VISIBLE);
        }
    }
};
