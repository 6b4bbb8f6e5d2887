// Stand-in for the old framework class android.provider.Calendar: names of the Calendar provider's (com.android.calendar) uris and columns, as in CalendarContract.
package android.provider;

import android.net.Uri;

public final class Calendar {
    private Calendar() {
    }

    public static final String AUTHORITY = "com.android.calendar";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final class Calendars {
        private Calendars() {
        }

        public static final Uri CONTENT_URI = CalendarContract.Calendars.CONTENT_URI;
        public static final String _ID = CalendarContract.Calendars._ID;
        public static final String DISPLAY_NAME = CalendarContract.Calendars.CALENDAR_DISPLAY_NAME;
        public static final String COLOR = CalendarContract.Calendars.CALENDAR_COLOR;
        public static final String SELECTED = CalendarContract.Calendars.VISIBLE;
        /** Not in CalendarContract: the provider keeps this old column (0 = shown). */
        public static final String HIDDEN = "hidden";
        public static final String SYNC_EVENTS = CalendarContract.Calendars.SYNC_EVENTS;
        public static final String _SYNC_ACCOUNT = CalendarContract.Calendars.ACCOUNT_NAME;
        public static final String _SYNC_ACCOUNT_TYPE = CalendarContract.Calendars.ACCOUNT_TYPE;
    }

    public static final class Events {
        private Events() {
        }

        public static final Uri CONTENT_URI = CalendarContract.Events.CONTENT_URI;
    }

    public static final class Instances {
        private Instances() {
        }

        /** Append one Julian day: the instances of that day. */
        public static final Uri CONTENT_BY_JULIANDAY_URI = CalendarContract.Instances.CONTENT_BY_DAY_URI;
    }

    public static final class Attendees {
        private Attendees() {
        }

        public static final Uri CONTENT_URI = CalendarContract.Attendees.CONTENT_URI;
    }

    public static final class CalendarAlerts {
        private CalendarAlerts() {
        }

        public static final Uri CONTENT_URI = CalendarContract.CalendarAlerts.CONTENT_URI;
        public static final Uri CONTENT_URI_BY_INSTANCE = CalendarContract.CalendarAlerts.CONTENT_URI_BY_INSTANCE;
    }
}
