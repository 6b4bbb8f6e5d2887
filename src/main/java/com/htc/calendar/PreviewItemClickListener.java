/*
 * Turns a tap on a preview row into a detail preview: the row index picks that event's values and
 * alarm values, which go to VCalEventDetailPreview as extras.
 */
package com.htc.calendar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;

/**
 * A tapped row of the preview list opens that event's details; their OK imports it alone.
 */
class PreviewItemClickListener implements DialogInterface.OnClickListener{
    final IcsImportActivity activity;

    PreviewItemClickListener(final IcsImportActivity owner){
        activity = owner;
    }

    public void onClick(DialogInterface dialog, int which){
        Intent previewIntent = new Intent(Intent.ACTION_VIEW);
        previewIntent.setClass(activity, VCalEventDetailPreview.class);
        // which indexes eventValues and alarmValues alike, so both lists must hold one entry per
        // row, in the same order.
        previewIntent.putExtra(IcsImportActivity.VCAL_EVENT_CONTENT_VALUES, (Parcelable) activity.eventValues.get(which));
        previewIntent.putExtra(IcsImportActivity.VCAL_ALARM_CONTENT_VALUES, (Parcelable) activity.alarmValues.get(which));
        // The result comes back to the import activity under its requestCode.
        activity.startActivityForResult(previewIntent, activity.requestCode);
    }
}
