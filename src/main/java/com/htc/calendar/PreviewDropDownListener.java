package com.htc.calendar;

import com.htc.calendar.widget.DropDownMenu.IDropDownMenuListener;

class PreviewDropDownListener implements IDropDownMenuListener {

    final PreviewActivity activity;

    PreviewDropDownListener(PreviewActivity previewActivity)
    {
        activity = previewActivity;
    }

    @Override
    public void onCalendarsUpdateView(String s)
    {
        // The picked tab replaces the preview layout, keeping the previewed time slot.
        activity.switchTab(s);
    }
}
