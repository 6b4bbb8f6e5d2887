// Stand-in for the common controls' data action picker: a dialog of the actions for a phone number, e-mail address or street address, each started as an intent.
package com.htc.lib1.cc.widget.dataactionpicker;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

public class DataActionPicker {

    public enum DataType { PHONE_NUMBER, EMAIL, ADDRESS }

    /** Gets the intent of the picked action first; returns true when it has dealt with it. */
    public interface ActionHandler {
        boolean onAction(Intent intent);
    }

    private final Context context;
    private final String data;
    private final String[] labels;
    private final Intent[] intents;
    private ActionHandler handler;

    public DataActionPicker(Context context, DataType type, String data) {
        this.context = context;
        this.data = data;
        switch (type) {
            case PHONE_NUMBER:
                labels = new String[] {"Call", "Send message", "Save to contacts"};
                intents = new Intent[] {
                        new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", data, null)),
                        new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", data, null)),
                        saveIntent(ContactsContract.Intents.Insert.PHONE, data)};
                break;
            case EMAIL:
                labels = new String[] {"Send mail", "Save to contacts"};
                intents = new Intent[] {
                        new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", data, null)),
                        saveIntent(ContactsContract.Intents.Insert.EMAIL, data)};
                break;
            default:
                labels = new String[] {"Show on map"};
                intents = new Intent[] {new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(data)))};
                break;
        }
    }

    public void setActionHandler(ActionHandler handler) {
        this.handler = handler;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(data)
                .setItems(labels, (dialog, which) -> start(intents[which]))
                .show();
    }

    private void start(Intent intent) {
        if (handler != null && handler.onAction(intent)) {
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w("DataActionPicker", "cannot start " + intent, e);
        }
    }

    private static Intent saveIntent(String extra, String data) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(extra, data);
        return intent;
    }
}
