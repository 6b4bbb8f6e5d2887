package com.htc.calendar.holiday.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Class to control the creation, maintenance, and version control of SQLite database files
 * related to holidays.
 */
public class HolidayDBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "holiday.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on databases that already exist.
     */
    private static final int DATABASE_VERSION = 1;

    /** Version table name. */
    public static final String TABLE_VERSION = "Verison";
    /** Holiday table name. */
    public static final String TABLE_HOLIDAY = "Holiday";

    /** Construct a holiday db helper */
    public HolidayDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.i("HolidayDBHelper_Log", "HolidayDBHelper");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("HolidayDBHelper_Log", "onCreate");
        createTables(db);
    }

    /**
     * From a existed version (oldVersion) to a new verison (newVersion)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("HolidayDBHelper_Log", "Upgrading database from version " + oldVersion
                + " to " + newVersion + ", which will destroy all old data");

    }

    /**
     * From a newer version (oldVersion) to an older verison (newVersion).
     */
    @Override
    public  void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("HolidayDBHelper_Log", "onDowngrade database from version " + oldVersion
                + " to " + newVersion + ", which will destroy all old data");
        // The framework default throws an SQLiteException here, so opening a newer database with
        // this version fails.
        super.onDowngrade(db, oldVersion, newVersion);
    }


    private void createTables(SQLiteDatabase db) {
        // Table and column names must match the TABLE_* constants and the HolidayContract columns.
        // The provider whitelists exactly those columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS Verison (_id integer primary key" +
                " autoincrement, current INTEGER, previous INTEGER, update_time TEXT);");
        // Seeds the single version row with -1 values. The provider has no insert for Verison, so
        // updates always act on this row.
        db.execSQL("INSERT INTO Verison (current, previous, update_time) VALUES (-1,-1,'-1');");
        db.execSQL("CREATE TABLE IF NOT EXISTS Holiday (_id integer primary key autoincrement, "
                + "year INTEGER, month INTEGER, day INTEGER, date_text TEXT, tw_name"
                + " TEXT,cn_name TEXT,is_work_day INTEGER);");
    }
}
