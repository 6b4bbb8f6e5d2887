/*
 * Dialog-style activity that shows the user-agreement dialog when it still needs to be accepted
 * and finishes at once otherwise. While reschedulePending stays true, each onStop sets the retry
 * alarm, so leaving the dialog unanswered still yields another sync attempt the next day.
 */
package com.htc.calendar.holiday;

import android.os.Bundle;
import android.util.Log;

import com.htc.calendar.R;
import com.htc.lib1.cc.app.HtcAlertActivity;
import com.htc.lib1.cc.util.HtcCommonUtil;
import com.htc.lib1.useragree.HtcUserAgreeDialog;
import com.htc.lib1.useragree.UserAgreeContent;

public class DownloadRequestActivity extends HtcAlertActivity {

    /**
     * Starts true; code holding this activity can clear it to stop the retry alarm in onStop.
     */
    boolean reschedulePending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (HtcUserAgreeDialog.needShowUserAgreeDialog(getApplicationContext())) {
            showUserAgreeDialog();
        } else
            finish();
    }

    public void showUserAgreeDialog() {
        HtcCommonUtil.initTheme(DownloadRequestActivity.this, 0);
        String title = getResources().getString(R.string.user_agree_request_content);
        UserAgreeContent content = new UserAgreeContent(title);
        HtcUserAgreeDialog.launchUserAgreeDialog(DownloadRequestActivity.this,
                new DownloadRequestClickListener(this), content);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (reschedulePending) {
            Log.d("DownloadRequestActivity", "No selection, reschedule holiday sync");
            DownloadHolidayThread.scheduleNextAlarm(getApplicationContext());
        }
    }
}
