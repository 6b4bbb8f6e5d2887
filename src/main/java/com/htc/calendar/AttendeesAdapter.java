/*
 * Binds attendee rows from a cursor to list views, showing the name, a contact badge, a photo and,
 * for one account type, a response icon. The cursor is null at construction and is supplied later;
 * newView builds a holder and bindView fills it. Two maps filled from outside steer the lookups:
 * the static idEmailMap of email to contact id, shared by every instance, decides photos, and the
 * per-instance emailToContactId decides whether an email is a known contact. The attendee account
 * type and name are also static, so the last value set applies to every instance.
 */
package com.htc.calendar;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;

import com.htc.lib1.HtcCalendarFramework.provider.HtcExCalendar;
import com.htc.lib1.HtcCalendarFramework.util.calendar.FacebookUtils;
import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemQuickContactBadge;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendeesAdapter extends ResourceCursorAdapter
{
    /**
     * Cursor column indexes for name and email; bindView also reads the status at 4 and the photo
     * id at 5.
     */
    public static final int ATTENDEES_INDEX_NAME = 1;
    public static final int ATTENDEES_INDEX_EMAIL = 2;
    private static String attendeeAccountType;
    private static String attendeeAccountName;
    /**
     * Static and public, with lowercased email keys and Integer contact ids; emptied by
     * clearEmailMapCache.
     */
    public static HashMap idEmailMap = new HashMap();
    private Handler backgroundHandler;
    /**
     * Maps a lowercased email to the view most recently bound for it.
     */
    public HashMap viewCache;
    /**
     * Maps an email to a contact id held as a String; this class only checks membership and reads
     * values.
     */
    private HashMap emailToContactId;

    public AttendeesAdapter(Context context, int resource)
    {
        // Starts with no cursor and with auto-requery off; super.newView inflates the resource
        // given here.
        super(context, resource, null, false);
        viewCache = new HashMap();
        emailToContactId = new HashMap();
        backgroundHandler = CalendarActivityMain.getBackgroundHandler();
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        View v = super.newView(context, cursor, parent);
        AttendeeItemHolder holder = new AttendeeItemHolder();
        holder.lineText = (HtcListItem2LineText)v.findViewById(R.id.txt_1x1);
        holder.contactBadge = (HtcListItemQuickContactBadge)v.findViewById(R.id.photo);
        v.setTag(holder);
        return v;
    }

    public void bindView(View view, Context context, Cursor cursor)
    {
        if(view == null || cursor == null)
            return;
        long photoId = cursor.getLong(5);
        int status = cursor.getInt(4);
        String name = cursor.getString(1);
        String email = cursor.getString(2);
        boolean canRun = true;
        // Lowercasing makes the map lookups below match only keys that were also stored in
        // lowercase.
        if(!TextUtils.isEmpty(email))
            email = email.toLowerCase();
        // The name falls back to the email, then to an empty string, so the trim below never sees
        // null.
        if(TextUtils.isEmpty(name))
            if(!TextUtils.isEmpty(email))
                name = email;
            else
                name = "";
        AttendeeItemHolder holder = (AttendeeItemHolder)view.getTag();
        name = name.trim();
        holder.lineText.setPrimaryText(name);
        // 8 is View.GONE, so each row shows a single line of text.
        holder.lineText.setSecondaryTextVisibility(8);
        // Badge target: when the attendee account type equals getHtcFacebookAccountType, the badge
        // gets the raw-contact URI from getRawContactUri. Otherwise an email known to
        // emailToContactId is assigned by email with lookup on, and an unknown email gets a
        // temporary contact URI.
        if(TextUtils.equals(attendeeAccountType, HtcExCalendar.getHtcFacebookAccountType(context)))
        {
            Uri fbContactUri = FacebookUtils.getRawContactUri(context, email);
            holder.contactBadge.getBadge().assignContactUri(fbContactUri);
        } else
        if(!isUnknowContactByEmail(email))
            holder.contactBadge.getBadge().assignContactFromEmail(email, true);
        else
            holder.contactBadge.getBadge().assignContactUri(createTemporaryContactUri(email));
        // An email found in idEmailMap loads that contact's photo asynchronously, with the default
        // avatar as fallback. An empty map, or an email absent from it, sets the default avatar at
        // once.
        if(idEmailMap.isEmpty())
        {
            canRun = true;
        } else
        {
            if(idEmailMap.containsKey(email))
            {
                int int_id_forcolon = ((Integer) idEmailMap.get((Object)email)).intValue();
                Uri contactUri = ContentUris.withAppendedId(android.provider.ContactsContract.Contacts.CONTENT_URI, int_id_forcolon);
                ContactsAsyncHelper.updateImageViewWithContactPhotoAsync(context, holder.contactBadge.getBadge(), contactUri, photoId, null, HtcAssetUtils.getHtcDefalutContactAvatar(context), 2);
                canRun = false;
            } else
            {
                canRun = true;
            }
        }
        if(canRun)
            holder.contactBadge.getBadge().setImageDrawable(HtcAssetUtils.getHtcDefalutContactAvatar(context));
        // A later bind of the same email replaces the stored view.
        viewCache.put(email, view);
        // Status icons appear only for the account type from getGoogleAccountType. Values 2, 3 and
        // 4 match the CalendarContract statuses declined, invited and tentative, and any other
        // value hides the icon.
        if(TextUtils.equals(attendeeAccountType, HtcExCalendar.getGoogleAccountType()))
        {
            HtcImageButton responseStatusButton = (HtcImageButton)view.findViewById(R.id.tag);
            if(status == 2)
            {
                responseStatusButton.setBackgroundResource(R.drawable.icn_attendee_declined);
                responseStatusButton.setVisibility(View.VISIBLE);
            } else
            if(status == 3)
            {
                responseStatusButton.setBackgroundResource(R.drawable.icn_attendee_invited);
                responseStatusButton.setVisibility(View.VISIBLE);
            } else
            if(status == 4)
            {
                responseStatusButton.setBackgroundResource(R.drawable.icn_attendee_tentative);
                responseStatusButton.setVisibility(View.VISIBLE);
            } else
            {
                responseStatusButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The field is static, so setting it on one adapter changes the value seen by every instance
     * and by getAttendeeAccountType.
     */
    public void setAttendeesAccountType(String accountType)
    {
        attendeeAccountType = accountType;
    }

    public void setAttendeesAccountName(String accountName)
    {
        attendeeAccountName = accountName;
    }

    /**
     * The old map is emptied before the new one replaces it, so anyone still holding the old
     * reference sees it empty.
     */
    public synchronized void setContactHashMap(HashMap hMap)
    {
        if(emailToContactId != null)
        {
            emailToContactId.clear();
        }
        emailToContactId = hMap;
    }

    /**
     * Adds only when the email is absent, so the first contact id stored for an email is kept;
     * does nothing while the map is null.
     */
    public void addContactHashMapByEmail(String email, String contactId)
    {
        if(emailToContactId != null && !emailToContactId.containsKey(email))
            emailToContactId.put(email, contactId);
    }

    public static String getAttendeeAccountType()
    {
        return attendeeAccountType;
    }

    public static String getAttendeeAccountName()
    {
        return attendeeAccountName;
    }

    /**
     * Also empties the shared idEmailMap, so every adapter falls back to the default avatar on its
     * next bind.
     */
    protected void clearEmailMapCache()
    {
        if(idEmailMap != null)
        {
            idEmailMap.clear();
        }
        if(emailToContactId != null)
        {
            emailToContactId.clear();
        }
    }

    /**
     * An email counts as unknown when the map is null or empty or has no such key; the stored
     * value is not checked.
     */
    public boolean isUnknowContactByEmail(String email)
    {
        if(emailToContactId == null || emailToContactId.isEmpty() || !emailToContactId.containsKey(email))
            return true;
        else
            return false;
    }

    /**
     * Returns an empty string rather than null when the map is null or empty or lacks the key.
     */
    public String getContactIdByKey(String key)
    {
        if(emailToContactId == null || emailToContactId.isEmpty())
            return "";
        if(emailToContactId.containsKey(key))
            return (String)emailToContactId.get(key);
        else
            return "";
    }

    /**
     * Builds a contacts lookup URI in encoded form. Its fragment carries a JSON contact whose
     * display name and single email row are both the email, so the badge can show a contact that
     * is not stored. Returns null for an empty email or when building the JSON throws.
     */
    public static Uri createTemporaryContactUri( String email)
    {
        if(!TextUtils.isEmpty(email))
            try
            {
                JSONObject contactRows = new JSONObject().put("vnd.android.cursor.item/email_v2", new JSONObject().put("data1", email).put("data2", 0));
                String jsonString = (new JSONObject().put("display_name", email).put("display_name_source", 10).put("vnd.android.cursor.item/contact", contactRows)).toString();
                Uri uri = android.provider.ContactsContract.Contacts.CONTENT_LOOKUP_URI.buildUpon().appendPath("encoded").appendQueryParameter("directory", String.valueOf(Long.MAX_VALUE)).encodedFragment(jsonString).build();
                Log.v("AttendeesAdapter", (new StringBuilder()).append("createTemporaryContactUri is :").append(uri).toString());
                return uri;
            }
            catch(JSONException e) {}
        return null;
    }
}
