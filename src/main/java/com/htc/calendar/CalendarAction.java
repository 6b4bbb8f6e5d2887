/*
 * Abstract base for an action on a calendar event: it holds display text and an icon, and
 * subclasses build the intent for, or launch, an event with its start and end times.
 */
package com.htc.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

abstract class CalendarAction {
    protected Context context;
    public String title;
    public String subtitle;
    public String detail;
    public Drawable icon;

    public Drawable getIcon() {
        return this.icon;
    }

    public String getDetail() {
        return this.detail;
    }

    abstract Intent createIntent(long eventId, long startMillis, long endMillis);

    abstract void launch(long eventId, long startMillis, long endMillis);
}
