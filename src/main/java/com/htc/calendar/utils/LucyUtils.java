package com.htc.calendar.utils;

import android.content.Context;
import android.net.Uri;

import com.htc.lib1.HtcCalendarFramework.util.calendar.notes.LucyHelper;

/**
 * utility class for Lucy attached image.
 */
public class LucyUtils {

    private static String logTag = "LucyUtils";

    /**
     * get Uri for Lucy attached image.
     *
     * @return the Uri.
     */
    public static Uri getLucyContentUri() {
        // These methods pass LucyHelper results through unchanged.
        return LucyHelper.LUCY_CONTENT_URI;
    }

    /**
     * get Path for Lucy attached image thumbnail.
     *
     * @return the Path.
     */
    public static String getLucyThumbnailPath() {
        // A fixed key string, not a file path.
        return "thumbnail_path";
    }

    /**
     * get Lucy ID for Lucy attached image.
     *
     * @param url
     *            a specific URL.
     * @return Lucy ID for existed image.
     */
    public static Long getLucyId(final Context context, final String url) {
        return LucyHelper.getAssociatedNotesId(context, url);
    }

    /**
     * get URL for Lucy attached image.
     *
     * @param id
     *            lucy ID
     * @param file
     *            a specific image path
     * @param attach
     *            a flag for attach or detach
     * @return the URL for attaching or detaching.
     */
    public static Uri setLucyAssociation(final Context context, final long id, final String file,
            final boolean attach) {
        // attach chooses between adding and removing the association of file with id.
        return LucyHelper.setAssociation(context, id, file, attach);
    }

    /**
     * Check if the given url has lucy notes
     *
     * @param url String
     * @return the ID of notes
     */
    public static Long checkIfAssociatedNotes(final Context context, final String url) {
        return LucyHelper.checkIfAssociatedNotes(context, url);
    }
}
