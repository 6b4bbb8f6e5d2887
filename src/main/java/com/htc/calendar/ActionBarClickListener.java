package com.htc.calendar;

import android.view.View;

class ActionBarClickListener implements View.OnClickListener {

    final PreviewActivity activity;

    ActionBarClickListener(PreviewActivity previewActivity)
    {
        activity = previewActivity;
    }

    @Override
    public void onClick(View v)
    {
        // The today icon moves the preview layout to today.
        activity.calendarFragment.goToToday();
    }
}
