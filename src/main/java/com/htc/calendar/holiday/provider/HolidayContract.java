package com.htc.calendar.holiday.provider;

import android.net.Uri;

/**
 * Contract class for interacting with {@link HolidayProvider}. This
 * contract owns a definition of {@link Uri}
 */
public class HolidayContract {
    /** Authority of the holiday provider */
    public static final String CONTENT_AUTHORITY = "com.htc.calendar.holiday";

    /**
     * Base URI. (content://com.htc.calendar.holiday)
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * Private constructor to avoid creating instances of this class.
     */
    private HolidayContract() {
    }


    /**
     * holiday info for specific year.
     */
    public interface HolidayColumns {
        /**
         * Maps to the autoincrement primary key that HolidayDBHelper creates.
         */
        public static final String HOLIDAY_COLUMN_ID = "_id";

        /** Holiday Year column name. */
        public static final String HOLIDAY_COLUMN_YEAR = "year";

        /** Holiday Month column name. */
        public static final String HOLIDAY_COLUMN_MONTH = "month";

        /** Holiday Day column name. */
        public static final String HOLIDAY_COLUMN_DAY = "day";

        /** Holiday Date column name. */
        public static final String HOLIDAY_COLUMN_DATE_TEXT = "date_text";

        /** Holiday Taiwan name column name. */
        public static final String HOLIDAY_COLUMN_TW_NAME = "tw_name";

        /** Holiday China name column name. */
        public static final String HOLIDAY_COLUMN_CN_NAME = "cn_name";

        /** Whether the day is a work day. */
        public static final String HOLIDAY_COLUMN_IS_WORK_DAY = "is_work_day";

    }

    /**
     * This utility class cannot be instantiated
     */
    public static final class Holiday implements HolidayColumns {

        public static final Uri CONTENT_URI = Uri.parse(BASE_CONTENT_URI + "/"
                + HolidayDBHelper.TABLE_HOLIDAY);

        /**
         * This utility class cannot be instantiated
         */
        private Holiday() {
        }
    }

    /**
     * Verison table columns.
     */
    public interface VerisonColumns {
        /**
         * The "Verison" spelling is used as-is in the table, the URI path and the provider's MIME
         * type. Changing it in one place breaks lookups in the others.
         */
        public static final String VERISON_COLUMN_ID = "_id";

        /** Current verison column name */
        public static final String VERISON_CURRENT = "current";

        /** Previous verison column name */
        public static final String VERISON_PREVIOUS = "previous";

        /** Verison update time column name */
        public static final String VERISON_UPDATE = "update_time";

    }
    /**
     * This utility class cannot be instantiated
     */
    public static final class Verison implements VerisonColumns {

        public static final Uri CONTENT_URI = Uri.parse(BASE_CONTENT_URI + "/"
                + HolidayDBHelper.TABLE_VERSION);

        /**
         * This utility class cannot be instantiated
         */
        private Verison() {
        }
    }

}
