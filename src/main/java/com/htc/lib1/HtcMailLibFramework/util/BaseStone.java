package com.htc.lib1.HtcMailLibFramework.util;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.htc.lib1.HtcMailLibFramework.MailUtils;

import java.util.Locale;

/**
 * Helpers for saving mail: string lookup by resource name, and the references and conversation
 * group of a new message.
 */
public class BaseStone {

    /**
     * Returns the app's string resource of that name, or null when there is none.
     */
    public static String covertStringResId(Context context, String resName) {
        int resId = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        if (resId == 0) {
            return null;
        }
        return context.getString(resId);
    }

    /**
     * A new mail (message id -1) refers to no earlier message, so it gets null. A reply refers to
     * the message it answers by that message's id.
     */
    public static String getReferencesFromID(String subject, long refMessageId) {
        if (refMessageId < 0) {
            return null;
        }
        return Long.toString(refMessageId);
    }

    /**
     * The group of a sent mail is its subject without "re:", "fw:" and "fwd:" prefixes, trimmed and
     * lowercased, so a reply joins the conversation it answers. group[0] gets the number of that
     * conversation: the one stored mail of the group already has, or one more than the highest in
     * use for a new group.
     */
    public static String getGroupID_Send(Context context, String accountName, String to, String subject,
            String cc, String bcc, String references, long refMessageId, long[] group) {
        String groupStr = subject == null ? "" : subject.trim().toLowerCase(Locale.US);
        boolean stripped = true;
        while (stripped) {
            stripped = false;
            for (String prefix : new String[] { "re:", "fw:", "fwd:" }) {
                if (groupStr.startsWith(prefix)) {
                    groupStr = groupStr.substring(prefix.length()).trim();
                    stripped = true;
                }
            }
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MailUtils.sMessagesURI, new String[] { "_groupPseudo" },
                    "_group=?", new String[] { groupStr }, null);
            if (cursor != null && cursor.moveToFirst()) {
                group[0] = cursor.getLong(0);
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                cursor = context.getContentResolver().query(MailUtils.sMessagesURI,
                        new String[] { "max(_groupPseudo)" }, null, null, null);
                group[0] = (cursor != null && cursor.moveToFirst()) ? cursor.getLong(0) + 1 : 1;
            }
        } catch (Exception e) {
            Log.e("BaseStone", "getGroupID_Send> " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupStr;
    }
}
