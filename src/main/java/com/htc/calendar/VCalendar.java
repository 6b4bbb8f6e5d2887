/*
 * Builds a vCalendar for one calendar event through HtcCalendarManager and hands it to other apps.
 * launchShareVCalMenu stores the activity and event in static fields, then shows a dialog whose
 * labels come from a string array and whose icons come from getApplicationIcons. Tapping a row
 * makes the click listener read those fields and call the Bluetooth, mail or MMS sender. Each
 * sender logs and returns instead of throwing when the vCalendar is missing or the activity cannot
 * start. getShareMixIntents builds a vCalendar intent and a plain-text intent, writing a file
 * first so the vCalendar intent can carry a stream.
 */
package com.htc.calendar;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Calendar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.util.calendar.HtcCalendarManager;
import com.htc.util.calendar.vcalendar.HtcVCalendar;
import com.htc.widget.HtcAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class VCalendar {
    private static final String TAG = "VCalendar";
    public static final String PACKAGE_NAME_BT = "com.android.bluetooth";
    public static final String PACKAGE_NAME_MAIL = "com.htc.android.mail";
    public static final String PACKAGE_NAME_MMS = "com.android.mms";

    /**
     * Written by launchShareVCalMenu and read by the dialog listener when a row is tapped; a
     * second launch before the tap overwrites them, so the tap acts on the latest event.
     */
    private static Activity mActivity;
    private static long mSelectedEventId;
    private static long mSelectedBegin;
    private static long mSelectedEnd;

    /**
     * Targets the Bluetooth OPP launcher explicitly, sending the title under "name", the bytes
     * under "result" and the event row URI as the stream; begin and end are not used.
     */
    public static void sent_vCalendar_BT(
        final Activity activity, final long eventId, final long begin, final long end)
    {
        // For example, eventId 42 gives Calendar.Events.CONTENT_URI with "/42" appended.
        final Uri eventUri = ContentUris.withAppendedId(Calendar.Events.CONTENT_URI, eventId);
        final HtcCalendarManager calMgr = HtcCalendarManager.getInstance(activity);
        final HtcVCalendar htcCal = calMgr.buildVCalendar(eventId);
        if (htcCal == null) {
            Log.e(TAG, "get vCalendar error!!, eventId=" + eventId);
        } else {
            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setClassName(PACKAGE_NAME_BT, "com.android.bluetooth.opp.BluetoothOppLauncherActivity");
            intent.setType("text/x-vcalendar");
            intent.putExtra("name", htcCal.getTitle());
            // getBytes() with no argument encodes with the platform default charset, whereas
            // writeShareFile encodes as UTF-8.
            intent.putExtra("result", htcCal.getContent().getBytes());
            intent.putExtra("android.intent.extra.STREAM", eventUri);
            // A missing target package surfaces here as an exception that is only logged, so the
            // caller gets no failure signal.
            try {
                activity.startActivity(intent);
            }
            catch (Exception e) {
                Log.e(TAG, "can't send vCalendar to BT", e);
            }
        }
    }

    /**
     * Like the Bluetooth sender but opens the mail composer, puts the title under "title" and
     * attaches no stream; begin and end are not used.
     */
    public static void sent_vCalendar_Mail(
        final Activity activity, final long eventId, final long begin, final long end)
    {
        final HtcCalendarManager calMgr = HtcCalendarManager.getInstance(activity);
        final HtcVCalendar htcCal = calMgr.buildVCalendar(eventId);
        if (htcCal == null) {
            Log.e(TAG, "get vCalendar error!!, eventId=" + eventId);
        } else {
            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setClassName(PACKAGE_NAME_MAIL, "com.htc.android.mail.ComposeActivity");
            intent.setType("text/x-vcalendar");
            intent.putExtra("title", htcCal.getTitle());
            intent.putExtra("result", htcCal.getContent().getBytes());
            try {
                activity.startActivity(intent);
            }
            catch (Exception e) {
                Log.e(TAG, "can't send vCalendar to Mail", e);
            }
        }
    }

    /**
     * Uses an action rather than a class name, so the system picks the receiver; this is the only
     * sender that passes the event id, the times and the content as both a string and bytes.
     */
    public static void sent_vCalendar_Mms(
            final Activity activity, final long eventId, final long begin, final long end)
    {
        final HtcCalendarManager calMgr = HtcCalendarManager.getInstance(activity);
        final HtcVCalendar htcCal = calMgr.buildVCalendar(eventId);
        if (htcCal == null) {
            Log.e(TAG, "get vCalendar error!!, eventId=" + eventId);
        } else {
            final Intent intent = new Intent("android.intent.action.LAUNCH_MSG_COMPOSE");
            intent.setType("text/x-vcalendar");
            intent.putExtra("title", htcCal.getTitle());
            intent.putExtra("event_id", eventId);
            intent.putExtra("vcalendar", htcCal.getContent());
            intent.putExtra("result", htcCal.getContent().getBytes());
            intent.putExtra("beginTime", begin);
            intent.putExtra("endTime", end);
            try {
                activity.startActivity(intent);
            }
            catch (Exception e) {
                Log.e(TAG, "can't send vCalendar to Mms", e);
            }
        }
    }

    /**
     * The intent that opens the share screen (ShareVCalendarActivity) for one event occurrence.
     */
    public static Intent prepareShareViaIntent(long eventId, long begin, long end) {
        final Intent intent = new Intent();
        intent.setClassName("com.htc.calendar", "com.htc.calendar.ShareVCalendarActivity");
        intent.putExtra("event_id", eventId);
        intent.putExtra("start", begin);
        intent.putExtra("end", end);
        return intent;
    }

    /**
     * The ways one event can be shared: as a vCalendar and as plain text, both carrying the
     * vCalendar text. Null when no vCalendar could be built.
     */
    public static Intent[] getShareMixIntents(
        final Activity activity, final long eventId, final long begin, final long end)
    {
        final HtcCalendarManager calMgr = HtcCalendarManager.getInstance(activity);
        final HtcVCalendar htcCal = calMgr.buildVCalendar(eventId);
        if (htcCal == null) {
            Log.e(TAG, "get vCalendar error!!, eventId=" + eventId);
            return null;
        }
        final Intent vcalIntent = new Intent(android.content.Intent.ACTION_SEND);
        vcalIntent.setType("text/x-vcalendar");
        vcalIntent.putExtra(Intent.EXTRA_SUBJECT, htcCal.getTitle());
        vcalIntent.putExtra(Intent.EXTRA_TEXT, htcCal.getContent());
        vcalIntent.putExtra("result", htcCal.getContent().getBytes());
        vcalIntent.putExtra("beginTime", begin);
        vcalIntent.putExtra("endTime", end);
        // A null result does not abort: the vCalendar intent is still returned, just without a
        // stream or read grant.
        final Uri stream = writeShareFile(activity, eventId, htcCal.getContent());
        if (stream != null) {
            vcalIntent.putExtra(Intent.EXTRA_STREAM, stream);
            // The read grant lets the receiving app open the content URI without holding
            // permission on the provider itself.
            vcalIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The plain-text choice carries the same vCalendar text, so apps that do not accept
        // text/x-vcalendar still receive the data.
        final Intent textIntent = new Intent(android.content.Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        textIntent.putExtra(Intent.EXTRA_SUBJECT, htcCal.getTitle());
        textIntent.putExtra(Intent.EXTRA_TEXT, htcCal.getContent());
        return new Intent[] { vcalIntent, textIntent };
    }

    /**
     * Writes the vCalendar text to files/vcalendar/EVENT_ID, where CalendarFileProvider serves it as
     * content://com.htc.calendar/vcalendar/EVENT_ID/event.vcs; null when it cannot be written.
     */
    private static Uri writeShareFile(Context context, long eventId, String content) {
        // The mkdirs result is ignored; if the folder is missing, the FileOutputStream constructor
        // throws FileNotFoundException, an IOException, and the method returns null.
        final File folder = new File(context.getFilesDir(), "vcalendar");
        folder.mkdirs();
        FileOutputStream out = null;
        try {
            // Named only by event id, so sharing the same event again overwrites the earlier file.
            out = new FileOutputStream(new File(folder, String.valueOf(eventId)));
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "can't write vCalendar file", e);
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.w(TAG, "can't close vCalendar file", e);
            }
        }
        return CalendarFileProvider.AUTHORITY_URI.buildUpon().appendPath("vcalendar")
                .appendPath(String.valueOf(eventId)).appendPath("event.vcs").build();
    }

    /**
     * Pairs the label at each position with the icon at the same index of icons; icons must be at
     * least as long as the labels or icons.get throws.
     */
    static class VCalendarListAdapter extends ArrayAdapter<String> {
        private LayoutInflater mInflater;
        private ArrayList<Drawable> icons;

        public VCalendarListAdapter(Context context, String[] objects, ArrayList<Drawable> aryDrawables) {
            // Passes 0 as the layout id because getView inflates share_vcalendar_item itself.
            super(context, 0, objects);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            icons = aryDrawables;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Recycled rows are reused as they are, and only their text and icon are reset.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.share_vcalendar_item, parent, false);
            } else {
                view = convertView;
            }

            final String itemData = getItem(position);
            // instanceof is false for null as well, so a failed inflate returns null without
            // touching children.
            if (view != null && view instanceof ViewGroup) {
                ImageView image = (ImageView) view.findViewById(R.id.shareIcon);
                TextView text = (TextView) view.findViewById(R.id.shareText);

                if (text != null) {
                    text.setText(itemData);
                }
                if(image != null) {
                    // A null drawable, stored when the package was not found, clears any icon left
                    // from a recycled row.
                    image.setImageDrawable(icons.get(position));
                }
            }
            return view;
        }
    }

    /**
     * which is the row position: 0, 1 and 2 map to Bluetooth, mail and MMS, and any other position
     * does nothing. The string array and the icon list must keep that same order.
     */
    private static DialogInterface.OnClickListener mItemClickDialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which)
        {
            Log.d(TAG, "launchShareVCalMenu onClick: " + which);
            if (which == 0) {
                sent_vCalendar_BT(mActivity, mSelectedEventId, mSelectedBegin, mSelectedEnd);
            } else if (which == 1) {
                sent_vCalendar_Mail(mActivity, mSelectedEventId, mSelectedBegin, mSelectedEnd);
            } else if (which == 2) {
                sent_vCalendar_Mms(mActivity, mSelectedEventId, mSelectedBegin, mSelectedEnd);
            }
        }
    };

    public static void launchShareVCalMenu(Activity activity, long eventId, long begin, long end) {
        if (activity == null) {
            Log.e(TAG, "launchShareVCalMenu activity is null, skip it");
            return;
        }
        // Only negative ids are rejected; zero passes through to buildVCalendar.
        if (eventId < 0) {
            Log.e(TAG, "launchShareVCalMenu mSelectedEventId < 0, skip it");
            return;
        }

        // Stored before the dialog is shown because the listener takes no arguments besides the
        // row and reads these fields later.
        mActivity = activity;
        mSelectedEventId = eventId;
        mSelectedBegin = begin;
        mSelectedEnd = end;

        Resources res = activity.getResources();
        ArrayList<Drawable> aryMenuIcons = new ArrayList<Drawable>();
        if (res == null) {
            return;
        }
        final String[] btMenus   = res.getStringArray(R.array.htc_share_vcalendar_options);
        String[] noMMS   = { btMenus[0], btMenus[1] };

        // Appends exactly three icons in Bluetooth, mail, MMS order, matching the listener's
        // indices.
        getApplicationIcons(activity, aryMenuIcons);

        if (btMenus != null) {
            new VCalendarListAdapter(activity, noMMS, aryMenuIcons);
            // Uses the full option array, so the MMS row appears when the array has a third entry.
            VCalendarListAdapter adapter = new VCalendarListAdapter(activity, btMenus, aryMenuIcons);

            (new HtcAlertDialog.Builder(activity)).setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                }
            })
            .setTitle(R.string.htc_share_vCalendar_title)
            .setAdapter(adapter, mItemClickDialogListener)
            .show();
        }
    }

    /**
     * Each add sits in a finally block, so every lookup appends one entry, null when the package
     * is not installed. This keeps icon positions aligned with the menu rows.
     */
    private static void getApplicationIcons(Activity activity, ArrayList<Drawable> icons) {
        final PackageManager pm = activity.getPackageManager();
        Drawable iconBT = null, iconMail = null, iconMMS = null;
        try {
            iconBT = pm.getApplicationIcon(PACKAGE_NAME_BT);
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Can't get BlutTooth icon", e);
        }
        finally {
            icons.add(iconBT);
        }

        try {
            iconMail = pm.getApplicationIcon(PACKAGE_NAME_MAIL);
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Can't get Mail icon", e);
        }
        finally {
            icons.add(iconMail);
        }

        try {
            iconMMS = pm.getApplicationIcon(PACKAGE_NAME_MMS);
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Can't get MMS icon", e);
        }
        finally {
            icons.add(iconMMS);
        }
    }
}
