/*
 * Static helpers behind the runtime-permission flow. They check grants, pick which permissions are
 * still missing, build the dialog and landing-page text, and post one status-bar notification that
 * relaunches the request screen. That notification is posted, found and cancelled under the fixed
 * id -10000. It keeps its permission array in its extras under KEY_DESIRED_PERMISSION, so a later
 * post can merge the old array with the new one. The request activities call
 * getUnsatisfiedPermission, shouldShowRationale and isNeverAskAgain to choose between the system
 * prompt, an information dialog and an action dialog.
 */
package com.htc.calendar.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Trace;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.htc.calendar.HtcAlertUtils;
import com.htc.calendar.HtcAssetUtils;
import com.htc.calendar.R;
import com.htc.calendar.debug;
import com.htc.lib1.cc.widget.HtcAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@SuppressWarnings("ALL")
public class RequestPermissionUtil {
    private final static String TAG = "RequestPermissionUtil";

    public static final boolean ENABLE_PERMISSION_NOTIFICATION = true;

    /**
     * Minimum array length that the guard clauses accept, so an empty array means nothing to do.
     * RetryPermissionRequestListener also passes it as a request code, where its value 1 equals
     * PERMISSIONS_REQUEST_ALL_PERMISSIONS.
     */
    public static final int PERMISSION_REQUEST_COUNT = 1;

    /**
     * Eight permissions covering calendar, contacts, accounts, external storage, SMS and phone
     * calls.
     */
    public static String[] AllRequiredPermission = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.SEND_SMS,
            Manifest.permission.CALL_PHONE};

    /**
     * Extra key for the permission array. Intents and the notification's extras both use it, and
     * LandingPageActivity, RequestBkgPermissionsActivity and showNotification2 read it under this
     * name.
     */
    public static String KEY_DESIRED_PERMISSION = "desiredPermission";

    /**
     * Maps one permission to a RequestCode constant. Only CALL_PHONE and GET_ACCOUNTS have codes;
     * null, empty or any other string gives PERMISSON_REQUEST_NONE (-1).
     */
    public static int getPermissionRequestCode(String permission){
        int permissionRequestCode = RequestCode.PERMISSON_REQUEST_NONE;
        if(!TextUtils.isEmpty(permission)){
            if(permission.equals(android.Manifest.permission.CALL_PHONE)){
                permissionRequestCode = RequestCode.PERMISSON_REQUEST_CALL_PHONE;
            }else if(permission.equals(android.Manifest.permission.GET_ACCOUNTS)){
                permissionRequestCode = RequestCode.PERMISSON_REQUEST_GET_ACCOUNTS;
            }
        }
        return permissionRequestCode;
    }

    /**
     * True only when the context is non-null and every listed permission is granted. A null or
     * empty array counts as satisfied and a null context as unsatisfied. The loop returns false at
     * the first denied entry.
     */
    public static boolean checkRequiredPermission(Context context, final String[] permissions) {
        boolean satisfied = false;
        do{
            if(null == context) {
                satisfied = false;
                break;
            }
            if (null != permissions) {
                for (int i = 0; i < permissions.length; i++) {
                    if (context.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
            satisfied = true;
        }while(false);
        return satisfied;
    }

    /* Same as checkPermissionNotification(context, permissions, true). */
    public static boolean checkPermissionNotification(Context context,String[] permissions) {
        return checkPermissionNotification(context, permissions, true);
    }

    /* Posts the permission notification when some of the permissions are not granted.
     * duplicateNotify: post again even if the notification is already shown without new permissions.
     */
    public static boolean checkPermissionNotification(Context context,String[] permissions, boolean duplicateNotify) {
        // A null array already counts as satisfied, so nothing is posted for it. The return value
        // is the grant result, not whether a notification was posted.
        boolean satisfied = checkRequiredPermission(context, permissions);
        if(!satisfied && null != permissions){
            showNotification2(context, permissions, duplicateNotify);
        }
        return satisfied;
    }

    /**
     * Scans the active notifications for this app's entry with id -10000. When found, it unions
     * the stored array into the new one, keeping the new entries first and appending stored ones
     * that are not yet present. Example: new {CALL_PHONE} with stored {READ_CALENDAR, CALL_PHONE}
     * gives {CALL_PHONE, READ_CALENDAR}, and hasNewPermission stays false because the stored array
     * already holds CALL_PHONE.
     */
    private static void showNotification2(Context context, String[] permissions, boolean duplicateNotify) {
        if(null == context) {
            Log.d(TAG, "showNotification> context is null.");
        }else{
            final NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification[] statusBarNotifications = null;
            // Any exception while reading active notifications skips posting altogether.
            try {
                statusBarNotifications = nm.getActiveNotifications();
            }catch (Exception e){
                Log.d(TAG,"showNotification(), getActiveNotifications crash!",e);
                return;
            }
            final int allNotifications = statusBarNotifications.length;
            boolean hasNewPermission = false;
            boolean hasPost = false;
            for (int i = 0; i < allNotifications; i++) {
                final StatusBarNotification notification = statusBarNotifications[i];
                if(notification == null)                                                continue;
                final String packageName = notification.getPackageName();
                // Notifications from other packages, and other ids from this package, are ignored.
                if(!"com.htc.calendar".equals(packageName))                             continue;
                final int id = notification.getId();
                if(id != -10000)                                                        continue; // found match notification

                hasPost = true;
                Notification old_notification = notification.getNotification();
                if(null == old_notification)                                            continue;

                Bundle extra = old_notification.extras;
                if(null == extra)                                                       continue;
                String[] old_permission = extra.getStringArray(KEY_DESIRED_PERMISSION);
                ArrayList<String> old_arraylist = new ArrayList<>(Arrays.asList(permissions));
                // Flags a new permission when any requested permission is missing from the stored
                // array; order and duplicates do not affect containsAll.
                if(!Arrays.asList(old_permission).containsAll(old_arraylist)){
                    hasNewPermission = true;
                }
                for(int j=0; j<old_permission.length; j++){
                    String new_permission = old_permission[j];
                    if(!old_arraylist.contains(new_permission)){
                        old_arraylist.add(new_permission);
                    }
                }
                // The merged array replaces the parameter, so both the notification's extras and
                // its relaunch intent carry the union.
                permissions = old_arraylist.toArray(new String[old_arraylist.size()]); // for new notification
            }

            debug.d(TAG, "hasPost:" + hasPost + ", hasNewPermission:" + hasNewPermission + ", duplicateNotify:" + duplicateNotify);

            // post when nothing is shown yet, when permissions were merged in, or when duplicates are allowed
            if(hasPost && hasNewPermission || !hasPost || duplicateNotify){
                // Posting again under the same id replaces the shown entry instead of adding a
                // second one.
                nm.notify(-10000, buildNotification(context, createRequestIntent(context, permissions), 0, permissions));
            }
        }
    }

    /**
     * Removes the notification posted under id -10000; a null context only logs.
     */
    public static void clearNotification(Context context){
        Log.d(TAG, "clearNotification>");
        if(null == context) {
            Log.d(TAG, "clearNotification> context is null");
        }else {
            final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(-10000);
        }
    }

    /**
     * Builds an auto-cancelling notification whose tap launches the given intent.
     * FLAG_UPDATE_CURRENT with request code 0 makes each post overwrite the extras of the earlier
     * PendingIntent, so the tap delivers the latest merged array.
     */
    private static Notification buildNotification(Context context, Intent intent, int permissionRequestCount,  String[] permissions) {
        Notification notification_result = null;
        do {
            final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            final Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(com.htc.calendar.R.drawable.status_calendar)
                    .setContentTitle(context.getString(com.htc.calendar.R.string.NotificationPermissionTitle))
                    .setContentText(context.getString(com.htc.calendar.R.string.NotificationPermissionContent))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setColor(HtcAssetUtils.getNotificationColor(context));
            final Notification result = builder.build();
            // Sound plays only in normal ringer mode and vibration in normal and vibrate modes;
            // silent mode gets neither.
            int ringerMode = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
            if (ringerMode != AudioManager.RINGER_MODE_SILENT
                    && ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
                result.sound = RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_NOTIFICATION);
            }
            if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
                result.defaults |= Notification.DEFAULT_VIBRATE;
            }

            // The LED follows the reminder setting. A stored colour is used as is, and -1 falls
            // back to the default lights. The LED blinks 500 ms on and 2000 ms off.
            if(HtcAlertUtils.getSettingReminder(context)){
                // LED settings.
                int alertColor = HtcAlertUtils.getSettingReminderColor(context);
                if (alertColor != -1) {
                    result.ledARGB = alertColor;
                } else {
                    result.defaults |= Notification.DEFAULT_LIGHTS;
                }
                result.flags |= Notification.FLAG_SHOW_LIGHTS;
                result.ledOnMS = 500;
                result.ledOffMS = 2000;
            }

            // Puts the array in the extras so the next showNotification2 call can read it back
            // from the active notification.
            Bundle bundle = new Bundle();
            bundle.putStringArray(KEY_DESIRED_PERMISSION, permissions);
            result.extras = bundle;
            notification_result = result;
        } while(false);
        return notification_result;
    }

    /**
     * Opens RequestBkgPermissionsActivity in a new task with the array under
     * KEY_DESIRED_PERMISSION, which that activity reads in onCreate.
     */
    private static Intent createRequestIntent(Context context, String[] permissions) {
        final Intent intent = new Intent(context, RequestBkgPermissionsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_DESIRED_PERMISSION, permissions);
        return intent;
    }


    /**
     * True as soon as one permission has shouldShowRequestPermissionRationale false. After a
     * denial, that is how the platform reports a "don't ask again" choice, but it is also false
     * for a permission that was never requested. A null activity or a null or empty array gives
     * false.
     */
    public static boolean isNeverAskAgain(Activity activity, String[] permissions) {
        boolean result = false;
        do {
            if(null == activity || null == permissions || permissions.length < PERMISSION_REQUEST_COUNT) {
                break;
            }

            for(String permission : permissions) {
                if(!activity.shouldShowRequestPermissionRationale(permission)) {
                    Log.d(TAG, "should show rationale permission: " + permission);
                    result = true;
                    break;
                }
            }
        } while(false);
        return result;
    }

    /**
     * The opposite test: true when any permission still has a rationale to show, that is, it was
     * denied before without "don't ask again". Null or empty input gives false.
     */
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        boolean result = false;
        do {
            if(null == activity || null == permissions || permissions.length < PERMISSION_REQUEST_COUNT) {
                break;
            }

            for(String permission : permissions) {
                if(activity.shouldShowRequestPermissionRationale(permission) != false) {
                    Log.d(TAG, "should show rationale permission: " + permission);
                    result = true;
                    break;
                }
            }
        } while(false);
        return result;
    }

    /**
     * The default OK action requests the same permissions again through
     * RetryPermissionRequestListener.
     */
    public static void showInformationDialog(Activity activity, String[] permissions) {
        showInformationDialog(activity, permissions, new RetryPermissionRequestListener(activity, permissions));
    }

    /**
     * The dialog cannot be cancelled, so the user leaves it only through the positive button and
     * its listener.
     */
    public static void showInformationDialog(Activity activity, String[] permissions,
                                             DialogInterface.OnClickListener onClickListener) {
        String info = generateInformationDialogBody(activity, permissions);
        new HtcAlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(info)
                .setCancelable(false)
                .setPositiveButton(R.string.button_ok, onClickListener)
                .show();
    }

    /**
     * Both buttons receive finishParentActivity; the negative one finishes the activity only when
     * it is true. The dialog cannot be cancelled, so one of the two buttons must be pressed.
     */
    public static void showActionDialog(Activity activity, String[] permissions, boolean finishParentActivity) {
        String info = generateActionDialogBody(activity, permissions);
        new HtcAlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(info)
                .setCancelable(false)
                .setPositiveButton(R.string.go_to_app_info, new AppInfoClickListener(activity, finishParentActivity))
                .setNegativeButton(R.string.weather_close, new FinishActivityClickListener(activity, finishParentActivity))
                .show();
    }

    /**
     * Opens this app's system details page using a fixed package URI, independent of the context's
     * own package. NEW_TASK lets a non-activity context start it.
     */
    public static void goToAppInfo(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse("package:com.htc.calendar");
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Filters desired down to the permissions not yet granted, keeping their order. An empty
     * result, which includes a null desired array, throws; RequestPermissionsActivityBase.onCreate
     * catches that and finishes.
     */
    public static String[] getUnsatisfiedPermission(Activity activity, String[] desired) {
        String[] result = null;
        ArrayList<String> unsatisfied = new ArrayList();
        if(null != desired) {
            for(String permission : desired) {
                if(activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    unsatisfied.add(permission);
                }
            }
        }
        if(unsatisfied.size() == 0) {
            throw new RuntimeException("Request permission activity was called even though all permissions are satisfied.");
        } else {
            result = unsatisfied.toArray(new String[unsatisfied.size()]);
        }
        return result;
    }

    /**
     * Builds the landing-page text: a header string, then one "\n- " line per permission group,
     * each group at most once. Example: {READ_CALENDAR, WRITE_CALENDAR, CALL_PHONE} yields the
     * header plus a calendar line and a phone line. SEND_SMS adds no line, and null or empty input
     * returns null.
     */
    public static String generateLandingPageBody(Context context, String[] permissions) {
        String info = null;
        do {
            if(null == context || null == permissions || permissions.length < PERMISSION_REQUEST_COUNT) {
                break;
            }
            info = context.getString(R.string.PermissionAlertMsg);
            if (null != permissions) {
                boolean TITLE_CALENDAR = false;
                boolean TITLE_PHONE = false;
                boolean TITLE_STORAGE = false;
                boolean TITLE_CONTACTS = false;
                for (String permission : permissions) {
                    if (Manifest.permission.READ_CALENDAR.equals(permission)
                            || Manifest.permission.WRITE_CALENDAR.equals(permission)) {
                        if (!TITLE_CALENDAR) {
                            TITLE_CALENDAR = true;
                            info += "\n- " + context.getString(R.string.ManifestPermissionCalendar);
                        }
                    } else if (Manifest.permission.READ_CONTACTS.equals(permission)
                            || Manifest.permission.WRITE_CONTACTS.equals(permission)
                            || Manifest.permission.GET_ACCOUNTS.equals(permission)) {
                        if (!TITLE_CONTACTS) {
                            TITLE_CONTACTS = true;
                            info += "\n- " + context.getString(R.string.ManifestPermissionContacts);
                        }
                    } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                            || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        if (!TITLE_STORAGE) {
                            TITLE_STORAGE = true;
                            info += "\n- " + context.getString(R.string.ManifestPermissionStorage);
                        }
                    } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)
                            || Manifest.permission.CALL_PHONE.equals(permission)) {
                        if (!TITLE_PHONE) {
                            TITLE_PHONE = true;
                            info += "\n- " + context.getString(R.string.ManifestPermissionPhone);
                        }
                    }  else if (Manifest.permission.SEND_SMS.equals(permission)) {
                        // SMS has no entry on the landing page
                    } else {
                        debug.d(TAG, "generateLandingPageBody>" + permission + "is not defined.");
                    }
                }
            }
        }while(false);
        return info;
    }

    /**
     * A single permission gets its group label formatted into the RequestPermissionAction
     * template; several get one generic string. Null or empty input returns null, and an unmatched
     * single permission returns the empty string.
     */
    private static String generateInformationDialogBody(Context context, String[] permissions) {
        String dialogBody = null;
        do {
            if(null == context || null == permissions || permissions.length < PERMISSION_REQUEST_COUNT) {
                Log.d(TAG, "generateInformaitonDialogBody>" + context + ","+ permissions);
                break;
            }
            dialogBody = "";
            if (null != permissions) {
                if(permissions.length == 1) {
                    String permission = permissions[0];
                    int resId;
                    if(Manifest.permission.READ_CONTACTS.equals(permission)
                            || Manifest.permission.WRITE_CONTACTS.equals(permission)
                            || Manifest.permission.GET_ACCOUNTS.equals(permission)) {
                        resId = R.string.MPTContacts;
                    } else if(Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                            || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        resId = R.string.MPTStorage;
                    } else if(Manifest.permission.READ_CALENDAR.equals(permission)
                            || Manifest.permission.WRITE_CALENDAR.equals(permission)) {
                        resId = R.string.MPTCalendar;
                    } else if(Manifest.permission.READ_PHONE_STATE.equals(permission)
                            || Manifest.permission.CALL_PHONE.equals(permission)) {
                        resId = R.string.MPTPhone;
                    } else if(Manifest.permission.SEND_SMS.equals(permission)
                            || Manifest.permission.READ_SMS.equals(permission)) {
                        resId = R.string.MPTSMS;
                    } else {
                        Log.d(TAG, "generateInformaitonDialogBody>" + permission + "is not defined.");
                        break;
                    }
                    final String touch = context.getString(resId);
                    // The group label fills the template's placeholder; Locale.US fixes only how
                    // the template itself is formatted.
                    dialogBody = String.format(Locale.US, context.getString(R.string.RequestPermissionAction), touch);
                } else if(permissions.length > 1) {
                    dialogBody = context.getString(R.string.RequestPermissionMultipleAction);
                }
            }
        } while(false);
        return dialogBody;
    }
    /**
     * Same selection as the information dialog but with the GOTODIALOG labels and the
     * RequestPermissionViaActionButton template. READ_SMS has no label here, so on its own it
     * yields an empty body.
     */
    private static String generateActionDialogBody(Context context, String[] permissions) {
        String dialogBody = null;
        do {
            if(null == context || null == permissions || permissions.length < PERMISSION_REQUEST_COUNT) {
                Log.d(TAG, "generateInformaitonDialogBody>" + context + ","+ permissions);
                break;
            }
            dialogBody = "";
            if (null != permissions) {
                if(permissions.length == 1) {
                    String permission = permissions[0];
                    int resId;
                    if(Manifest.permission.READ_CONTACTS.equals(permission)
                            || Manifest.permission.WRITE_CONTACTS.equals(permission)
                            || Manifest.permission.GET_ACCOUNTS.equals(permission)) {
                        resId = R.string.GOTODIALOGContacts;
                    } else if(Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                            || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        resId = R.string.GOTODIALOGStorage;
                    } else if(Manifest.permission.READ_CALENDAR.equals(permission)
                            || Manifest.permission.WRITE_CALENDAR.equals(permission)) {
                        resId = R.string.GOTODIALOGCalendar;
                    } else if(Manifest.permission.READ_PHONE_STATE.equals(permission)
                            || Manifest.permission.CALL_PHONE.equals(permission)) {
                        resId = R.string.GOTODIALOGPhone;
                    } else if(Manifest.permission.SEND_SMS.equals(permission)) {
                        resId = R.string.GOTODIALOGSMS;
                    } else {
                        Log.d(TAG, "generateInformaitonDialogBody>" + permission + "is not defined.");
                        break;
                    }
                    final String touch = context.getString(resId);
                    dialogBody = String.format(Locale.US, context.getString(R.string.RequestPermissionViaActionButton), touch);
                } else if(permissions.length > 1) {
                    dialogBody = context.getString(R.string.permission_action_dialog_mutiple);
                }
            }
        } while(false);
        return dialogBody;
    }

    /**
     * Wraps checkRequiredPermission in a trace section when debugging is on. The finally block
     * keeps begin and end paired even if the check throws.
     */
    public static boolean hasPermissions(Context context, String[] permission) {
        boolean isGranted = true;
        if (debug.isEnabled()) Trace.beginSection("hasPermission");
        try{
            isGranted = checkRequiredPermission(context, permission);
        } finally {
            if (debug.isEnabled()) Trace.endSection();
        }
        return isGranted;
    }

    /**
     * Base type for a Runnable that RuntimePermissionHelper.addPendingPermissionTask accepts under
     * a permission request code.
     */
    public abstract static class PendingPermissionTask implements java.lang.Runnable {
        public PendingPermissionTask() { }
    }

    /**
     * Codes returned by getPermissionRequestCode; NONE is -1, so it cannot collide with 0 or 1.
     */
    public interface RequestCode {
        int PERMISSON_REQUEST_CALL_PHONE = 0;
        int PERMISSON_REQUEST_GET_ACCOUNTS = 1;
        int PERMISSON_REQUEST_NONE = -1;
    }

    /**
     * Contract for a component that tracks, per request code, whether a permission request is in
     * progress and that accepts pending tasks for that code.
     */
    public abstract interface RuntimePermissionHelper {
      public abstract void setIsRequestingPermission(int requestCode, boolean isRequesting);

      public abstract boolean isRequestingPermission(int requestCode);

      public abstract void addPendingPermissionTask(int permissionRequestCode, PendingPermissionTask pendingPermissionTask);
    }
}
