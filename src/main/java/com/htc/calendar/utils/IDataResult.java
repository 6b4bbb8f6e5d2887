package com.htc.calendar.utils;

import android.database.Cursor;

/**
 * Listener interfaces for data query results.
 */
public class IDataResult {

    /**
     * Interface for Attendee listener.
     *
     */
    public interface IAttendeeListenerWithCookies {
        /**
         * Query finished with cursor result and cookie.
         *
         * @param cursor Query result Cursor. This value can be null.
         * @param cookie Query input cookie. This value can be null.
         */
        void onQueryFinished(Cursor cursor, Object cookie);

        /**
         * Query failed.
         */
        void onQueryFailed();
    }

    /**
     * Interface for CalendarsMenu listener.
     *
     */
    public interface ICalendarsMenuListener {
        /**
         * Query finished with a String result.
         *
         * @param cursor Query result. This value can be null.
         */
        void onCalendarsQueryFinished(final String cursor);

        /**
         * Query failed.
         */
        void onCalendarsQueryFailed();
    }

    /**
     * Interface for CalendarsVisible listener.
     *
     */
    public interface ICalendarsVisibleListener {
        /**
         * Query finished with cursor result.
         *
         * @param cursor Query result Cursor. This value can be null.
         */
        void onCalendarsQueryFinished(final Cursor cursor);

        /**
         * Query failed.
         */
        void onCalendarsQueryFailed();
    }

    /**
     * Interface for CalendarsReminder listener.
     *
     */
    public interface ICalendarsReminderListener {

        /**
         * Query finished with cursor result.
         *
         * @param cursor Query result Cursor. This value can be null.
         */
        void onCalendarsQueryFinished(Cursor cursor);

        /**
         * Query failed.
         */
        void onCalendarsQueryFailed();
    }

    /**
     * Interface for Attendee listener.
     *
     */
    public interface IAttendeeListener {
        /**
         * Query finished with cursor result.
         *
         * @param cursor Query result Cursor. This value can be null.
         */
        void onQueryFinished(Cursor cursor);

        /**
         * Query failed.
         */
        void onQueryFailed();
    }

    /**
     * Interface for AllCalendarsInfo listener.
     *
     */
    public interface ICalendarsAllInfoListener {

        /**
         * Query finished with cursor result.
         *
         * @param cursor Query result Cursor. This value can be null.
         */
        void onCalendarsQueryFinished(Cursor cursor);

        /**
         * Query failed.
         */
        void onCalendarsQueryFailed();
    }

    /**
     * Interface for Calendars Update listener.
     *
     */
    public interface ICalendarUpdateListener {

        /**
         * Calendars update completed.
         */
        void onCalendarsUpdateCompleted();
    }

    /**
     * Interface for Selected Calendars Update listener.
     *
     */
    public interface ISelectCalendarsListener {
        /**
         * Unlike the other listeners here, this one carries no result and has no failure callback.
         */
        void onCalendarsUpdateView();

    }

}
