/*
 * Decides, once the description text has been extracted, whether a back press closes the editor.
 */
package com.htc.calendar;

import android.text.TextUtils;
import android.util.Log;

/**
 * Job to do after extracted description.
 *
 */
class BackPressJob implements DescriptionJob{
    final EditEvent editEvent;

    BackPressJob(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    @Override
    public void onDescriptionGot(String content) {
        Log.v("EditEvent", "BackPressDescriptionJob descriptionGot");

        // The editor closes when a new event (no original URI) is empty and its description is
        // plain text or blank. Otherwise shouldCloseEditor(true, true) decides, and it is only
        // called when that first test fails.
        if ((editEvent.originalUri == null)
                && editEvent.isEventEmpty() && (editEvent.isPlainTextDescription() || TextUtils.isEmpty(content)) || editEvent.shouldCloseEditor(true, true)) {
            editEvent.finish();
        }
    }
}
