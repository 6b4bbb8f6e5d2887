package com.htc.lib3.wrap.android.provider;

import android.content.ContentQueryMap;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

/**
 * A ContentQueryMap maps the cursor from a CONTENT_URI provider to the rows with
 * a specified column as a String key. This map returns String objects
 * associated with the keys. If a key does not exist or is null this map will
 * return null for that key. A null value will never be stored in this map.
 * <p>
 * The cursor specified in the constructor of this class should be the cursor
 * returned by a CONTENT_URI provider which has at least the name column,
 * and value column values of a row.
 * <p>
 * If the underlying data in the cursor changes, an internal class will receive
 * an onChange callback and will either update the corresponding key with the
 * new value or delete the key from the mapping depending on whether
 * the row still exists.
 */
@Deprecated
public class HtcWrapSettings$HTCservices$QueryMap extends ContentQueryMap
{

	/**
	 * Rows are keyed by their "name" column, so the cursor must include it. Each key maps to that
	 * row's values, and getString reads the "value" column from them.
	 */
	public HtcWrapSettings$HTCservices$QueryMap(ContentResolver contentResolver, Cursor cursor,
			boolean keepUpdated, Handler handlerForUpdateNotifications)
	{
		super(cursor, "name", keepUpdated, handlerForUpdateNotifications);
	}

	public HtcWrapSettings$HTCservices$QueryMap(ContentResolver contentResolver, boolean keepUpdated, Handler handlerForUpdateNotifications)
	{
		// Queries every row and every column of the htcservices table. The resulting cursor goes
		// straight to the other constructor.
		this(contentResolver, contentResolver.query(HtcWrapSettings$HTCservices.CONTENT_URI, null, null, null, null),
			keepUpdated, handlerForUpdateNotifications);
	}

	public String getString(String name)
	{
		// Returns null both when no row has this name and when the row's "value" column is null.
		ContentValues values = getValues(name);
		return values == null ? null : values.getAsString("value");
	}
}
