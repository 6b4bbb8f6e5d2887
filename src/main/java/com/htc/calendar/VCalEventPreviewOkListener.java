/*
 * Confirms the vCalendar event preview by returning its event and alarm values to the caller as
 * extras with RESULT_OK (-1), then closing the preview.
 */
package com.htc.calendar;

import android.content.Intent;
import android.view.View;

class VCalEventPreviewOkListener implements View.OnClickListener{
    final VCalEventDetailPreview preview;

    VCalEventPreviewOkListener(final VCalEventDetailPreview eventPreview){
        preview = eventPreview;
    }

    public void onClick(View v){
        Intent intent = new Intent();
        intent.putExtra("VCalendar_Event_ContentValues_For_Result", preview.eventValues);
        intent.putExtra("VCalendar_Alarm_ContentValues_For_Result", preview.alarmValues);
        preview.setResult(-1, intent);
        preview.finish();
    }
}
