package com.htc.calendar;

/**
 * Receives the unanswered EAS meeting count, and is called on the CheckEasMeetingThread worker
 * thread.
 */
interface EasCountCallback {
    public void onUnresponseCount(int count);
}
