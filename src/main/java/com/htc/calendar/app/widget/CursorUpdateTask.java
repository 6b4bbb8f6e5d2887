/*
 * Defers a call to the factory's handleCursor with a fixed cursor until whatever thread executes
 * this Runnable runs it.
 */
package com.htc.calendar.app.widget;

import android.database.Cursor;

final class CursorUpdateTask implements Runnable {
    final CalendarAppWidgetService.CalendarFactory factory;
    final Cursor cursor;

    CursorUpdateTask(final CalendarAppWidgetService.CalendarFactory factory, final Cursor cursor) {
        this.factory = factory;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        factory.handleCursor(cursor);
    }
}
