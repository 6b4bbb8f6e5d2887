package com.htc.calendar;

import android.database.Cursor;

/**
 * Closes a cursor of the invitation list off the main thread.
 */
class DestroyCleanupThread extends Thread {
    final MeetingInvitationFragment fragment;
    final Cursor cursor;

    DestroyCleanupThread(MeetingInvitationFragment fragment, Cursor cursor) {
        this.fragment = fragment;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        fragment.releaseCursor(cursor);
    }
}
