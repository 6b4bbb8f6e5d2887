package com.htc.calendar;

import android.graphics.Rect;

/**
 * Places timed events in the hour grid of the day and week views. The grid follows
 * CalendarView.getCellTop: hour cells of cellHeight, each under an hour divider, the noon divider
 * taking the place of hour 12's, and with the half-hour divider enabled a divider in the middle
 * of each cell.
 */
public class EventGeometry {
    private int mCellHeight;
    private int mNoMarginNum;
    private boolean mHalfHourDividerEnabled;
    private float mHourDividerHeight;
    private float mHalfHourDividerHeight;
    private int mNoonDividerHeight;
    private int mLineSpacing;
    private int mEventMargin;

    public void setCellHeight(int height) {
        mCellHeight = height;
    }

    /**
     * From this many columns on, columns are drawn without a margin between them.
     */
    public void setNoMarginNum(int num) {
        mNoMarginNum = num;
    }

    public void setHalfHourDividerEnabled(boolean enabled) {
        mHalfHourDividerEnabled = enabled;
    }

    public void setHourDividerHeight(float height) {
        mHourDividerHeight = height;
    }

    public void setHalfHourDividerHeight(float height) {
        mHalfHourDividerHeight = height;
    }

    public void setNoonDividerHeight(int height) {
        mNoonDividerHeight = height;
    }

    /**
     * The gap left under each event, so events that follow each other do not touch.
     */
    public void setLineSpacing(int spacing) {
        mLineSpacing = spacing;
    }

    /**
     * The gap between two columns.
     */
    public void setEventMargin(int margin) {
        mEventMargin = margin;
    }

    /**
     * Sets the event's rectangle on the given Julian day: left is the left edge of the day's cell,
     * top the top of hour 0's cell, and cellLeftRightMargin the room kept free on both sides of
     * the cell. The event's column and maxColumns pick its slice of the width. Returns false,
     * leaving the event as it was, for an all-day event or one that does not cover the day.
     */
    public boolean computeEventRect(int date, int left, int top, int cellWidth,
            int cellLeftRightMargin, Event event) {
        if (event.allDay || event.startDay > date || event.endDay < date) {
            return false;
        }

        int startMinutes = event.startDay < date ? 0 : event.startTime;
        int endMinutes = event.endDay > date ? 24 * 60 : event.endTime;
        float eventTop = minuteToY(top, startMinutes, false);
        float eventBottom = minuteToY(top, endMinutes, true) - mLineSpacing;
        float minHeight = (float) mCellHeight * Event.MIN_EVENT_MINUTES / 60;
        if (eventBottom - eventTop < minHeight) {
            eventBottom = eventTop + minHeight;
        }

        int maxColumns = event.getMaxColumns() > 0 ? event.getMaxColumns() : 1;
        int margin = maxColumns >= mNoMarginNum ? 0 : mEventMargin;
        float width = cellWidth - 2 * cellLeftRightMargin;
        float columnWidth = (width - margin * (maxColumns - 1)) / maxColumns;
        float cellLeft = cellLeftRightMargin + event.getColumn() * (columnWidth + margin);

        event.cellLeft = cellLeft;
        event.cellRight = cellLeft + columnWidth;
        event.left = left + event.cellLeft;
        event.right = left + event.cellRight;
        event.top = eventTop;
        event.bottom = eventBottom;
        event.firstDayTop = minuteToY(top, event.startTime, false);
        event.endDayBottom = minuteToY(top, event.endTime, true) - mLineSpacing;
        return true;
    }

    /**
     * Whether the event's rectangle overlaps r; touching edges do not count.
     */
    public boolean eventIntersectsRect(Event event, Rect r) {
        return event.left < r.right && event.right > r.left
                && event.top < r.bottom && event.bottom > r.top;
    }

    /**
     * Whether the event's rectangle overlaps the selection r; touching edges count.
     */
    public boolean eventIntersectsSelection(Event event, Rect r) {
        return event.left <= r.right && event.right >= r.left
                && event.top <= r.bottom && event.bottom >= r.top;
    }

    /**
     * The distance from the point to the event's rectangle, 0 inside it.
     */
    public float pointToEventDistance(int x, int y, Event event) {
        float dx = 0;
        float dy = 0;
        if (x < event.left) {
            dx = event.left - x;
        } else if (x > event.right) {
            dx = x - event.right;
        }
        if (y < event.top) {
            dy = event.top - y;
        } else if (y > event.bottom) {
            dy = y - event.bottom;
        }
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * The y of a time of day. An end on the hour stays at the bottom of the cell before it, above
     * the divider.
     */
    private float minuteToY(int top, int minutes, boolean isEnd) {
        int hour = minutes / 60;
        int minute = minutes % 60;
        if (isEnd && minute == 0 && hour > 0) {
            hour--;
            minute = 60;
        }
        float hourHeight = mCellHeight + mHourDividerHeight;
        float cellTop = top + hour * hourHeight;
        if (hour >= 12) {
            cellTop += mNoonDividerHeight - mHourDividerHeight;
        }
        if (mHalfHourDividerEnabled) {
            float half = (mCellHeight - mHalfHourDividerHeight) / 2;
            if (minute < 30) {
                return cellTop + minute * half / 30;
            }
            return cellTop + half + mHalfHourDividerHeight + (minute - 30) * half / 30;
        }
        return cellTop + (float) minute * mCellHeight / 60;
    }
}
