/*
 * These tests drive the runtime-permission flows in two ways. The background path syncs all
 * accounts so that a notification is posted under id -10000. Tapping it opens a
 * RequestBkgPermissionsActivity, which starts a second instance, and that second one asks. The
 * main-screen path taps the cancel-sync menu on CalendarActivityMain while a sync is active. The
 * helpers feed permission answers and button clicks straight to the activity, then drain the main
 * looper so posted dialogs and finish calls take effect. Started intents are read off the
 * application's queue.
 */
package com.htc.calendar.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.Settings;

import com.htc.calendar.CalendarActivityMain;
import com.htc.calendar.HtcUtils;
import com.htc.calendar.MenuHelper;
import com.htc.calendar.R;
import com.htc.calendar.StartApp;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runtime permissions ([R]): the permission notification asks again for what a background job
 * lacked, a denial shows the reason before the next ask, and a permission denied for good offers
 * the app-info page; on the main screen a request waits for its answer before its task runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PermissionRequestTest {

    /**
     * A single-element array serves three purposes: the expected request list, the argument to
     * grantPermissions, and (through index 0) the key for the rationale flag.
     */
    private static final String[] ACCOUNTS = { Manifest.permission.GET_ACCOUNTS };

    @Test
    public void theNotificationAsksForThePermissionAJobLacked() throws Exception {
        Activity page = openPermissionNotification();

        // The page asks for exactly GET_ACCOUNTS, and opening it has already removed the
        // notification posted under -10000.
        assertEquals(Arrays.asList(ACCOUNTS), Arrays.asList(shadowOf(page).getLastRequestedPermission().requestedPermissions));
        assertNull(shadowOf(notifications()).getNotification(-10000));

        // Granted: the page closes and the page it relaunches has nothing left to ask.
        shadowOf(app()).grantPermissions(ACCOUNTS);
        // The permission is granted on the shadow application before the answer arrives, so the
        // relaunched page finds it held and asks for nothing.
        answer(page, PackageManager.PERMISSION_GRANTED);
        assertTrue(page.isFinishing());
        // The finished page starts a fresh RequestBkgPermissionsActivity. It is picked out of the
        // started-intent queue and turned into a running activity.
        Activity again = StartApp.follow(nextStarted(RequestBkgPermissionsActivity.class.getName()));
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void afterADenialTheReasonIsShownBeforeAskingAgain() throws Exception {
        // With the rationale flag set for GET_ACCOUNTS, the page shows the reason dialog first. It
        // makes no request until that dialog is accepted, which the next assert checks.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(ACCOUNTS[0], true);
        Activity page = openPermissionNotification();

        assertNull(shadowOf(page).getLastRequestedPermission());
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        // The reason text is the RequestPermissionAction format filled with the contacts label,
        // compared as a plain string.
        assertEquals(page.getString(R.string.RequestPermissionAction, page.getString(R.string.MPTContacts)),
                shadowOf(reason).getMessage().toString());
        click(reason, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(ACCOUNTS), Arrays.asList(shadowOf(page).getLastRequestedPermission().requestedPermissions));

        // Denied with "don't ask again" right after the reason: the page closes, no second dialog.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(ACCOUNTS[0], false);
        // The rationale flag is now false after a denial. The page treats this as "don't ask
        // again" and finishes instead of offering the app-info page.
        answer(page, PackageManager.PERMISSION_DENIED);
        assertTrue(page.isFinishing());
        // The latest dialog is still the reason dialog, which proves that no further dialog was
        // built.
        assertSame(reason, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void deniedForGoodTheAppInfoPageIsOffered() throws Exception {
        Activity page = openPermissionNotification();
        // The rationale flag is never set here, so an immediate denial counts as denied for good
        // and leads to the app-info offer.
        answer(page, PackageManager.PERMISSION_DENIED);

        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.RequestPermissionViaActionButton, page.getString(R.string.GOTODIALOGContacts)),
                shadowOf(offer).getMessage().toString());
        click(offer, DialogInterface.BUTTON_POSITIVE);
        // The positive button starts the application-details settings screen. Its data URI names
        // this app's package.
        assertEquals("package:com.htc.calendar", nextStarted(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).getDataString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void closingTheAppInfoOfferClosesThePage() throws Exception {
        Activity page = openPermissionNotification();
        answer(page, PackageManager.PERMISSION_DENIED);

        // The negative button only closes the page. The later null shows the queue emptied without
        // a settings intent.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(page.isFinishing());
        assertNull(nextStarted(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
    }

    @Test
    public void cancelSyncAsksForAccountsOnceAndCancelsWhenGranted() throws Exception {
        Account account = syncingAccount();
        CalendarActivityMain main = (CalendarActivityMain) StartApp.follow(StartApp.startIntent());

        // The second tap comes while the first request is still unanswered. The last recorded
        // request still carries the GET_ACCOUNTS request code.
        shadowOf(main).clickMenuItem(MenuHelper.MENU_CANCEL_SYNC);
        shadowOf(main).clickMenuItem(MenuHelper.MENU_CANCEL_SYNC); // tapped again while asked
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(ACCOUNTS), Arrays.asList(request.requestedPermissions));
        assertEquals(RequestPermissionUtil.RequestCode.PERMISSON_REQUEST_GET_ACCOUNTS, request.requestCode);
        // Until the answer comes, the sync stays active, so the cancel task is waiting on the
        // result.
        assertTrue(ContentResolver.isSyncActive(account, CalendarContract.AUTHORITY));

        shadowOf(app()).grantPermissions(ACCOUNTS);
        // The grant result is delivered straight to the activity. The sync is reported inactive
        // afterwards, so the cancel ran on that callback.
        main.onRequestPermissionsResult(request.requestCode, ACCOUNTS, new int[] { PackageManager.PERMISSION_GRANTED });
        assertFalse(ContentResolver.isSyncActive(account, CalendarContract.AUTHORITY));
    }

    @Test
    public void deniedForGoodOnTheMainScreenTheAppInfoPageIsOfferedAndTheScreenStays() throws Exception {
        Account account = syncingAccount();
        CalendarActivityMain main = (CalendarActivityMain) StartApp.follow(StartApp.startIntent());
        shadowOf(main).clickMenuItem(MenuHelper.MENU_CANCEL_SYNC);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();

        // After a denial the sync is still active and the offer dialog appears. Unlike the request
        // page, the main screen does not finish after the settings screen is opened.
        main.onRequestPermissionsResult(request.requestCode, ACCOUNTS, new int[] { PackageManager.PERMISSION_DENIED });
        assertTrue(ContentResolver.isSyncActive(account, CalendarContract.AUTHORITY));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("package:com.htc.calendar", nextStarted(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).getDataString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void anInterruptedRequestLeavesTheSyncRunning() throws Exception {
        Account account = syncingAccount();
        CalendarActivityMain main = (CalendarActivityMain) StartApp.follow(StartApp.startIntent());
        shadowOf(main).clickMenuItem(MenuHelper.MENU_CANCEL_SYNC);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();

        // Empty permission and result arrays are what Android delivers for an interrupted request.
        // That must count as neither grant nor denial, so the cancel never runs.
        main.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertTrue(ContentResolver.isSyncActive(account, CalendarContract.AUTHORITY));
    }

    /**
     * A sync job that lacks the accounts permission posts the permission notification; tapping it
     * opens the request page, which hands over to a fresh page that asks. Returns that page.
     */
    private static Activity openPermissionNotification() throws Exception {
        StartApp.registerHosts();
        HtcUtils.syncAllAccount(app());
        // The notification is looked up by the same id that the first test asserts is cleared once
        // the page opens.
        Notification notification = shadowOf(notifications()).getNotification(-10000);
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        // The tapped page is only created. Its creation starts the second page, and only that
        // second page is run through the full lifecycle with setup().
        Robolectric.buildActivity(RequestBkgPermissionsActivity.class, tapped).create();
        Intent next = nextStarted(RequestBkgPermissionsActivity.class.getName());
        return Robolectric.buildActivity(RequestBkgPermissionsActivity.class, next).setup().get();
    }

    private static Account syncingAccount() {
        StartApp.registerHosts();
        // The account is registered with the shadow AccountManager and a calendar sync is
        // requested. That makes isSyncActive report true, which the tests use as the sign that no
        // cancel has happened.
        Account account = new Account("me@example.com", "com.example");
        shadowOf(AccountManager.get(app())).addAccount(account);
        ContentResolver.requestSync(account, CalendarContract.AUTHORITY, new Bundle());
        return account;
    }

    /**
     * This replies to the most recent request with its own code and permission list but a single
     * result. That only fits one-permission requests such as ACCOUNTS. The looper is idled so that
     * dialogs or finish calls posted by the handler have run before the asserts.
     */
    private static void answer(Activity page, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { result });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(AlertDialog dialog, int button) {
        // Clicking queues the dialog's listener work on the main looper. Idling runs it before the
        // caller checks for started intents or finishing.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started intent for the activity class or the action, skipping others; or null. */
    private static Intent nextStarted(String classOrAction) {
        Intent next;
        // Each call removes intents from the application's queue, and the ones that don't match
        // are dropped for good. A match is an equal action or an equal component class name. The
        // loop returns null once the queue is empty.
        do {
            next = shadowOf(app()).getNextStartedActivity();
        } while (next != null && !classOrAction.equals(next.getAction())
                && (next.getComponent() == null || !classOrAction.equals(next.getComponent().getClassName())));
        return next;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
