/*
 * One holiday parsed from a comma-separated feed line: date text, two name texts and a work-day
 * flag, with year, month and day split from the date text. createInsertOperation turns it into a
 * provider insert carrying all these values, with the flag stored as 1 or 0.
 */
package com.htc.calendar.holiday;

import android.content.ContentProviderOperation;
import android.text.TextUtils;

import com.htc.calendar.holiday.provider.HolidayContract;

public class HolidayItem {
    private String dateText = "";
    private String cnName = "";
    private String twName = "";
    private boolean workDay = false;
    private int year;
    private int month;
    private int day = 0;

    // holiday file format: YYYYMMDD, Chinese name (Simplified Chinese), Chinese name(繁體),
    // (w, 上班; 0, 休假)
    public HolidayItem(String[] fields) {
        parseFields(fields);
    }

    /**
     * Fields are taken by position; fields beyond the fourth are ignored and missing ones keep
     * their empty or false defaults.
     */
    private void parseFields(String[] fields) {
        int count = fields.length;
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                dateText = fields[0].trim();
            } else if (i == 1) {
                cnName = fields[1].trim();
            } else if (i == 2) {
                twName = fields[2].trim();
            } else if (i == 3) {
                // Only w, in any case and after trimming, marks a work day; any other text means a
                // day off.
                workDay = fields[3].trim().toLowerCase().equals("w") ? true : false;
            }
        }
        // Year, month and day are parsed only when all three texts are non-empty, else they stay
        // 0; date text shorter than eight characters or not numeric makes the constructor throw.
        if (!TextUtils.isEmpty(dateText) && !TextUtils.isEmpty(cnName)
                && !TextUtils.isEmpty(twName)) {
            year = Integer.parseInt(dateText.substring(0, 4));
            month = Integer.parseInt(dateText.substring(4, 6));
            day = Integer.parseInt(dateText.substring(6, 8));
        }
    }

    public String getDateText() {
        return dateText;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public boolean isWorkDay() {
        return workDay;
    }

    public ContentProviderOperation createInsertOperation() {
        return ContentProviderOperation.newInsert(
                HolidayContract.Holiday.CONTENT_URI).withValue(
                "year", year).withValue(
                "month", month).withValue(
                "day", day).withValue(
                "date_text", dateText)
                .withValue("cn_name", cnName).withValue(
                        "tw_name", twName).withValue(
                        "is_work_day", workDay ? 1 : 0)
                .build();
    }

    @Override
    public String toString() {
        return dateText + " - " + cnName + ", " + twName + ",  mIsWorkDay:" + workDay;
    }
}
