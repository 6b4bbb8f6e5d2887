package com.htc.calendar.utils;

import android.util.MonthDisplayHelper;

import java.util.Calendar;

/**
 * The 6 x 7 grid of a month, as MonthDisplayHelper lays it out, with one selected cell. month is
 * 0-based and weekStartDay a Calendar day constant. The selected cell may lie outside the month,
 * also in row -1 or 6 after a key move; it then stands for a day of the month before or after.
 */
public class DayOfMonthCursor extends MonthDisplayHelper {
    private int mSelectedRow;
    private int mSelectedColumn;

    public DayOfMonthCursor(int year, int month, int dayOfMonth, int weekStartDay) {
        super(year, month, weekStartDay);
        setSelectedDayOfMonth(dayOfMonth);
    }

    public int getSelectedRow() {
        return mSelectedRow;
    }

    public int getSelectedColumn() {
        return mSelectedColumn;
    }

    public void setSelectedRowColumn(int row, int column) {
        mSelectedRow = row;
        mSelectedColumn = column;
    }

    public boolean isSelected(int row, int column) {
        return mSelectedRow == row && mSelectedColumn == column;
    }

    public void setSelectedDayOfMonth(int dayOfMonth) {
        mSelectedRow = getRowOf(dayOfMonth);
        mSelectedColumn = getColumnOf(dayOfMonth);
    }

    /**
     * The day of month of the selected cell, in whichever month the cell belongs to.
     */
    public int getSelectedDayOfMonth() {
        int day = selectedDayNumber();
        if (day < 1) {
            return day + getNumberOfDaysInPreviousMonth();
        }
        if (day > getNumberOfDaysInMonth()) {
            return day - getNumberOfDaysInMonth();
        }
        return day;
    }

    /**
     * -1 when the selected cell is in the month before, 1 in the month after, else 0.
     */
    public int getSelectedMonthOffset() {
        int day = selectedDayNumber();
        if (day < 1) {
            return -1;
        }
        if (day > getNumberOfDaysInMonth()) {
            return 1;
        }
        return 0;
    }

    /** Day number of the selected cell counted from the 1st of this month, which is 1. */
    private int selectedDayNumber() {
        return mSelectedRow * 7 + mSelectedColumn - getOffset() + 1;
    }

    private int getNumberOfDaysInPreviousMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(getYear(), getMonth(), 1);
        calendar.add(Calendar.MONTH, -1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
