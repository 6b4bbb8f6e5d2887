/*
 * Tests the options dialog that the activity shows for a tel: number passed in the PhoneUri extra.
 * open starts the activity, runs the main looper until the dialog exists, and returns the dialog's
 * list. items and labels turn the list and the string ids into lists of text that can be compared.
 * A number stored in the contacts provider gets call, message and open contact. An unknown number
 * gets call, message, add and save contact. Each clicked row is checked by the intent it starts or
 * the outgoing call it places.
 */
package com.htc.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.widget.ListView;

import com.htc.widget.HtcAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The options for a phone number found in an event: call, message, add or open the contact. */
@RunWith(RobolectricTestRunner.class)
public class ActionListLongPressActivityTest {
    /**
     * The activity from the latest open. Each click's result is read from it, so every open
     * replaces it.
     */
    private Activity activity;

    @Before
    public void setUp() {
        StartApp.registerHosts();
    }

    @Test
    public void numberOfMyContactOffersCallMessageAndOpenContact() throws Exception {
        // A raw contact, then a phone data row linked to it by raw_contact_id, so that the number
        // can be found in the contacts provider.
        ContentValues raw = new ContentValues();
        raw.put("account_name", "me@example.com");
        long rawId = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        ContentValues phone = new ContentValues();
        phone.put("raw_contact_id", rawId);
        // The number is stored with a dash. The Open contact row below shows that the lookup for
        // tel:5550142 still matches it.
        phone.put("data1", "555-0142");
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);

        ListView list = open("tel:5550142");
        assertEquals(labels(R.string.hyperlink_item_call, R.string.hyperlink_item_send_message,
                R.string.hyperlink_item_open_contact), items(list));
        // Row 2 is Open contact, which starts a VIEW intent.
        list.performItemClick(null, 2, 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The started URI's path is replaced with "contacts" before comparing, so only its scheme
        // and authority are checked, whatever contact path follows.
        assertEquals(ContactsContract.Contacts.CONTENT_URI, started.getData().buildUpon().path("contacts").build());
    }

    @Test
    public void unknownNumberOffersCallMessageAndAddContact() throws Exception {
        ListView list = open("tel:5550199");
        assertEquals(labels(R.string.hyperlink_item_call, R.string.hyperlink_item_send_message,
                R.string.hyperlink_item_add_contact, R.string.hyperlink_item_save_contact), items(list));
        // Row 1 is Send message: an sms: URI carrying the same digits.
        list.performItemClick(null, 1, 1);
        assertEquals(Uri.parse("sms:5550199"), shadowOf(activity).getNextStartedActivity().getData());

        // A fresh screen for each option, so each click is checked on its own.
        list = open("tel:5550199");
        list.performItemClick(null, 0, 0);
        // Row 0 is Call, which goes through TelecomManager. The shadow records exactly one
        // outgoing call, and its address is the tel: URI.
        TelecomManager telecom = (TelecomManager) activity.getSystemService(Context.TELECOM_SERVICE);
        assertEquals(Uri.parse("tel:5550199"), shadowOf(telecom).getOnlyOutgoingCall().address);

        list = open("tel:5550199");
        // Row 2 is Add contact: an INSERT intent carrying the digits in the phone extra.
        list.performItemClick(null, 2, 2);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        assertEquals("5550199", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    /** Starts the screen for the number and returns its option list, once the contact is looked up. */
    private ListView open(String number) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionListLongPressActivity.class);
        intent.putExtra("PhoneUri", number);
        // Clears the dialog left by an earlier open, so the wait below can only see this screen's
        // dialog.
        ShadowDialog.reset();
        activity = Robolectric.buildActivity(ActionListLongPressActivity.class, intent).setup().get();
        // Up to 100 rounds of running main-looper tasks and sleeping 20 ms, about two seconds in
        // all. If the dialog never appears, the next line throws NullPointerException.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ((HtcAlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // String.valueOf gives each adapter item as text, so the list compares with the
            // resource strings.
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    private List<String> labels(int... ids) {
        List<String> labels = new ArrayList<String>();
        for (int id : ids) {
            // Resolves each id through the application, so the expected labels follow the test's
            // locale just as the dialog's do.
            labels.add(RuntimeEnvironment.getApplication().getString(id));
        }
        return labels;
    }
}
