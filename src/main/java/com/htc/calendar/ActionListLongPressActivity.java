/*
 * Shows a long-press option list for a phone number passed in the "PhoneUri" extra, then runs the
 * chosen action. onCreate strips "tel:" from the number and looks it up as a contact on a worker
 * thread. Then, on the UI thread, it picks the item set (three entries for a known contact, four
 * otherwise) and shows dialog 0. onCreateDialog maps each tapped index to one of the doAction
 * methods and finishes the activity. Those methods read the number and contact fields that the
 * lookup filled in.
 */
package com.htc.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.HtcContactsContract;
import android.telecom.TelecomManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.android.internal.telephony.CallerInfo;
import com.htc.widget.HtcAlertDialog;

public class ActionListLongPressActivity extends Activity {

    private final String TAG = "ActionListLongPressActivity";
    private Context mContext;

    /**
     * The single dialog id passed to showDialog; onCreateDialog ignores its id argument and always
     * builds the option list.
     */
    private int mDialogID = 0;
    /**
     * Phone number with every "tel:" removed. It is set to an empty string when the intent or the
     * extra is null, so it is never null after onCreate.
     */
    private String mContent = null;

    private final String TelPrefix = "tel:";
    private boolean mIsContact = false;
    private boolean mIsPhoneNumMode = true;
    /**
     * Contact row id from the caller lookup. It stays -1 unless the lookup matched, and
     * doActionCall adds contact extras only when it is above 0.
     */
    private long mPersonalId = -1;
    private String mName = null;
    /**
     * Dialog labels, filled on the UI thread before showDialog; their order defines the indexes
     * the click handler switches on.
     */
    private String[] items;
    private boolean mIsSim;
    private String call, send_msg, save_contact, add_contact, open_contact;

    private int REQUEST_SAVETO_CONTACTS = 0, REQUEST_MAKE_CALL = 1, REQUEST_SEND_MESSAGE = 2, REQUEST_SEND_EMAIL = 3, REQUEST_OPEN_CONTACT = 4;
    private int ACTION_CALL, ACTION_ADD_CONTACT, ACTION_OPEN_CONTACT, ACTION_SEND_MESSAGE, ACTION_SAVE_CONTACT;
   
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Log.d(TAG, "-onCreate()");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this.getApplicationContext();

        // get intent
        Intent intent = this.getIntent();
        if (intent == null) {
            Log.d(TAG, "error log: intent = null");
            mContent = "";
        } else {
            // get uri
            mContent = intent.getStringExtra("PhoneUri");
            if (mContent == null) {
                Log.d(TAG, "error log: mContent = null");
                mContent = "";
            } else {
                // transfer content string format, remove "tel:" 
                mContent = mContent.replace(TelPrefix, "");
                Log.d(TAG, "mContent = " + mContent);
            }
        }
        Resources res = getResources();
        call = res.getString(R.string.hyperlink_item_call);
        send_msg = res.getString(R.string.hyperlink_item_send_message);
        open_contact = res.getString(R.string.hyperlink_item_open_contact);
        add_contact = res.getString(R.string.hyperlink_item_add_contact);
        save_contact = res.getString(R.string.hyperlink_item_save_contact);
        // Look up the contact off the UI thread, then show the option list
        new Thread(new Runnable() {
            public void run() {
                setContactInfo();   // get contact info
                // Posting to the UI thread makes the reads of mIsContact below happen after
                // setContactInfo has written it, and the dialog is built on that thread.
                runOnUiThread(new Runnable() {

                    public void run() {
                        if (mIsContact) {
                            items = new String[]{
                                        call, send_msg, open_contact
                                    };
                        } else {
                            items = new String[]{
                                        call, send_msg, add_contact, save_contact
                                    };
                        }
                        // The activity creates dialog 0 on the first call and reuses it
                        // afterwards, so items must be set before this point; the dialog keeps the
                        // array it was built with.
                        showDialog(mDialogID);
                    }
                });
            }
        }).start();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(ActionListLongPressActivity.this);
        builder.setTitle(R.string.hyperlink_option);

        // which is the index into items. In contact mode, 2 opens the contact; otherwise 2 adds
        // and 3 saves. Each chosen action is followed by finish().
        builder.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (mIsContact) {
                    switch (which) {
                        case 0:
                            Log.d(TAG, call);
                            doActionCall();
                            ActionListLongPressActivity.this.finish();
                            break;
                        case 1:
                            Log.d(TAG, send_msg);
                            doActionSendMessage();
                            ActionListLongPressActivity.this.finish();
                            break;
                        case 2:
                            Log.d(TAG, open_contact);
                            doActionOpenContact();
                            ActionListLongPressActivity.this.finish();
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (which) {
                        case 0:
                            Log.d(TAG, call);
                            doActionCall();
                            ActionListLongPressActivity.this.finish();
                            break;
                        case 1:
                            Log.d(TAG, send_msg);
                            doActionSendMessage();
                            ActionListLongPressActivity.this.finish();
                            break;
                        case 2:
                            Log.d(TAG, add_contact);
                            doActionAddContact();
                            ActionListLongPressActivity.this.finish();
                            break;
                        case 3:
                            Log.d(TAG, save_contact);
                            doActionSaveContact();
                            ActionListLongPressActivity.this.finish();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // Home and Back close the whole activity rather than only the dialog, and consume the key;
        // other keys get default handling.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_HOME:
                    case KeyEvent.KEYCODE_BACK:
                        ActionListLongPressActivity.this.finish();
                        return true;
                    default:
                        return false;
                }
            }
        });

        return builder.create();

    }

    private void setContactInfo() {
        // A person_id above 0 marks a match; if a matched contact has no name, the number itself
        // is used as mName.
        CallerInfo contactInfo = CallerInfo.getCallerInfo(mContext, mContent);
        if (contactInfo.person_id > 0) {
            mPersonalId = contactInfo.person_id;
            mName = contactInfo.name;
            if (mName == null) {
                mName = mContent;
            }
            mIsContact = true;
        }
    }

    private void doActionCall() {
        // The photo, personId and number extras are added only for a matched contact. Any
        // exception, including a missing phone service, is logged and the call is skipped. The
        // SDK's telecom service places the call at once, as the platform's dialWithoutDelay did.
        Intent intent = Utils.getMakeCallDirectlyIntent(mContext, mContent, null);
        try {
            TelecomManager callbackintent = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
            if (mPersonalId > 0) {
                // hasPhoto is true only when a thumbnail exists for the matched contact id.
                intent.putExtra("hasPhoto", HtcContactsContract.ThumbnailsSequence.loadContactThumbnail(mPersonalId, null, getContentResolver()) != null);
                intent.putExtra("personId", String.valueOf(mPersonalId));
                if (mContent != null) {
                    intent.putExtra("number", mContent);
                }
            }
            intent.putExtra("fromDialer", true);
            // finish() runs here once the call is placed. The click handler also finishes the
            // activity right after this returns.
            callbackintent.placeCall(intent.getData(), intent.getExtras());
            Log.d(TAG, "is not Contact make call");
            finish();
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Opens a message composer addressed to the stripped number through the sms scheme.
     */
    private void doActionSendMessage() {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.fromParts("sms", mContent, null));
        startActivityForResult(sendIntent, REQUEST_SEND_MESSAGE);
    }

    /**
     * The guard repeats the menu rule that open contact is offered only when the lookup matched;
     * mIsSim is passed as it stands.
     */
    private void doActionOpenContact() {
        if (mIsContact) {
            startActivityForResult(Utils.getOpenContactCardIntent(this.mPersonalId, this.mIsSim), REQUEST_OPEN_CONTACT);
        }
    }

    /**
     * Add and save both pass the number with mIsPhoneNumMode set to true and share the
     * REQUEST_SAVETO_CONTACTS code; they differ only in the Utils builder used.
     */
    private void doActionAddContact() {
        Intent intent = Utils.createAddToNewContactIntent(mContent, mIsPhoneNumMode);
        startActivityForResult(intent, REQUEST_SAVETO_CONTACTS);
    }

    private void doActionSaveContact() {
        Intent intent = Utils.createAddContactIntent(mContent, mIsPhoneNumMode);
        startActivityForResult(intent, REQUEST_SAVETO_CONTACTS);
    }
}
