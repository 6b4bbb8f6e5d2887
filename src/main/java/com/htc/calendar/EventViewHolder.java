/*
 * Keeps one event row's time, title, location, icon and thumbnail views.
 */
package com.htc.calendar;

import android.widget.ImageView;
import android.widget.TextView;

class EventViewHolder {
    TextView timeView;

    TextView titleView;

    TextView locationView;

    ImageView iconView;

    ImageView thumbnailView;

}
