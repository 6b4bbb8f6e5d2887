/*
 * Drives the attendee field of the event editor: it wires a RecipientBlock widget to an
 * autocomplete input, a contact picker button, a progress dialog and a per-recipient option menu.
 * setAccountInfo picks e-mail or phone mode (titleType), and that mode decides the adapter, the
 * picker intent, the contacts query and how typed text is validated. Picker results enter through
 * addMultiReceivers or onActivityResult_Tel, which load on a background thread and post the
 * finished list back to the UI thread. addedAddresses is shared by import, removal and clearing so
 * that batch imports skip addresses already shown. getAttendeesList and getAttendeesAddress turn
 * the recipients back into strings, and in e-mail mode they also save the addresses to the e-mail
 * history provider.
 */
package com.htc.calendar.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;

import com.htc.calendar.EditEvent;
import com.htc.calendar.HtcUtils;
import com.htc.calendar.R;
import com.htc.calendar.adapter.ComposeIMECursorAdapter;
import com.htc.calendar.adapter.PhoneNumberAdapter;
import com.htc.lib0.HDKLib0Util;
import com.htc.lib1.cc.app.HtcProgressDialog;
import com.htc.lib1.cc.widget.HtcAlertDialog.Builder;
import com.htc.lib1.cc.widget.HtcAutoCompleteTextView;
import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.recipientblock.ComposeRecipientArea;
import com.htc.lib1.cc.widget.recipientblock.ComposeRecipientArea.ComposeRecipientCallBack;
import com.htc.lib1.cc.widget.recipientblock.ReceiverList;
import com.htc.lib1.cc.widget.recipientblock.RecipientBlock;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnFrequentHelperListener so that FrequentContactHelper can report back when the
 * frequent-contact list it was asked for in openContactPicker is ready.
 */
public class RecipientBlockHelper implements FrequentContactHelper.OnFrequentHelperListener {
    static public final int TITLE_TYPE_EMAIL = 0;
    static public final int TITLE_TYPE_TEL = 3;
    static public final int REQUEST_CODE_HTC_CONTACTS_WITH_EMAIL = 10;
    static public final int REQUEST_CODE_HTC_CONTACTS_WITH_TEL = 11;

    static public final int REQUEST_CODE_NON_HTC_CONTACTS_WITH_EMAIL = 12;
    /**
     * Column order must match the MAIL_INDEX_* constants below. Position 7 repeats Email.DATA and
     * has no index constant.
     */
    public static final String[] MAIL_PROJECTION = new String[] {
        Data.DISPLAY_NAME, // 0
        Email.DATA, // 1
        Email._ID, // 2
        Email.TYPE, // 3
        Email.CONTACT_ID, // 4
        Email.LABEL, // 5
        Photo.PHOTO_ID, // 6
        Email.DATA // 7
    };

    /**
     * Cursor positions into MAIL_PROJECTION, used when reading the rows returned for a query with
     * that projection.
     */
    public static final int MAIL_INDEX_DISPLAY_NAME = 0;
    public static final int MAIL_INDEX_DATA = 1;
    public static final int MAIL_INDEX_ID = 2;
    public static final int MAIL_INDEX_TYPE = 3;
    public static final int MAIL_INDEX_CONTACT_ID = 4;
    public static final int MAIL_INDEX_LABEL = 5;
    public static final int MAIL_INDEX_PHOTO_ID = 6;

    /**
     * Column order must match the TEL_INDEX_* constants, which the phone branch of the batch
     * import reads by position.
     */
    public static final String[] TEL_PROJECTION = new String[] {
        Phone.DISPLAY_NAME, // 0
        Phone.NUMBER, // 1
        Phone.CONTACT_ID, // 2
        Phone._ID, // 3
    };

    public static final int TEL_INDEX_DISPLAY_NAME = 0;
    public static final int TEL_INDEX_DATA = 1;
    public static final int TEL_INDEX_CONTACT_ID = 2;
    public static final int TEL_INDEX_ID = 3;

    /**
     * Caps how many ids go into one "_id IN (...)" clause, so a large pick is split into several
     * queries. For example, 250 ids give one query of 200 and one of 50.
     */
    static private final int MAX_NUMBER_LIMIT_PER_QUERY = 200;
    
    /**
     * Provider that the e-mail history is written to by saveAddressHistory and trimmed by
     * trimAddressHistory.
     */
    static public final Uri EMAIL_HISTORY_URI = Uri.parse("content://mail/email_history");

    /**
     * Inputs handed in by addMultiReceivers or onActivityResult_Tel and read later on the loader
     * thread by inputReceiverList.
     */
    private ArrayList receiverNames = null;
    private ArrayList receiverAddresses = null;
    private ArrayList receiverIds = null;
    private ArrayList contactIds = null;
    /**
     * Working lists that inputReceiverList rebuilds on each run. The four lists stay parallel, so
     * index i in each describes the same recipient.
     */
    private ArrayList queryNames = null;
    private ArrayList queryAddresses = null;
    private ArrayList queryContactIds = null;
    private ArrayList queryTypes = null;

    /**
     * Addresses already added by batch imports. inputReceiverList skips them, removeReceiver and
     * clearAllReceiverLists take them out, and an address can be imported again after that.
     */
    private ArrayList addedAddresses = new ArrayList();

    /**
     * True from openProgressDialog until dismissProgressDialog. Together with progressDialog it
     * keeps startLoading from starting a second load thread.
     */
    private boolean progressShowing = false;
    ComposeIMECursorAdapter composeAdapter = null;
    ComposeRecipientArea composeRecipientArea = null;

    /**
     * The listener objects are created once and are given this helper, so they can call back into
     * its package-visible methods.
     */
    private TypedTextWatcher textWatcher = new TypedTextWatcher(this);

    Context context = null;
    FrequentContactHelper frequentContactHelper = null;

    HtcAutoCompleteTextView inputTextView = null;

    private HtcImageButton pickerButton = null;
    private HtcProgressDialog progressDialog = null;

    /**
     * Either TITLE_TYPE_EMAIL or TITLE_TYPE_TEL. It starts as e-mail until setComposeTitleType
     * changes it.
     */
    int titleType = 0;

    PhoneNumberAdapter phoneNumberAdapter = null;

    private RecipientBlock recipientBlock = null;
    private String accountName = null;
    private String accountType = null;
    /**
     * Filled by fillEmailHint or fillTelHint from the chosen suggestion row, then read right away
     * by onSuggestionPicked.
     */
    private String selectedDisplayName = null;
    private String selectedAddress = null;
    private String selectedContactId = null;
    private String selectedDataId = null;

    /**
     * Address of the recipient whose option menu was last opened. It is package-visible so other
     * classes can reach it.
     */
    String lastAddress = null;

    /**
     * Name and address of the last contact passed to insertContact.
     */
    private String insertName = null;
    private String insertAddress = null;

    /**
     * Runs the per-recipient contact lookups asynchronously. It is tokened 2 for e-mail and 5 for
     * phone.
     */
    private RecipientQueryHandler queryHandler;
    /**
     * The editor activity is held weakly. Each use goes through activityRef.get(), which is cast
     * to Activity, Context or EditEvent as needed.
     */
    WeakReference activityRef = null;
    
    private View.OnClickListener pickerClickListener = new RecipientClickListener(this);
    private DialogInterface.OnKeyListener keyListener = new SearchKeyListener(this);
    private android.widget.TextView.OnEditorActionListener editorActionListener = new RecipientEditorActionListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new RecipientItemClickListener(this);
    private ComposeRecipientCallBack composeCallBack = new RecipientCallbackAdapter(this);

    /**
     * The RecipientBlock must already be inflated, because setupView calls into it straight away.
     */
    public RecipientBlockHelper(EditEvent activity, RecipientBlock rb) {

        this.activityRef = new WeakReference(activity);
        this.recipientBlock = rb;

        // Content queries and resources use the application context, while dialogs and activity
        // starts use the activity taken from activityRef.
        this.context = ((EditEvent) activityRef.get()).getApplicationContext();

        queryHandler = new RecipientQueryHandler(this, this.context.getContentResolver());

        setupView();
    }

    /**
     * Both adapters are created after setupInputField runs. The input field therefore gets a
     * working adapter only when setComposeTitleType runs later, for example from setAccountInfo.
     */
    private void setupView() {

        // Attaches the block to the host activity before any of its sub-views are fetched below.
        this.recipientBlock.setup(((Activity) activityRef.get()), "", true, true);

        recipientBlock.setBackgroundResource(R.drawable.com_htc_calendar_con_st_ltl_bg);

        composeRecipientArea = recipientBlock.getComposeRecipientArea();

        if (composeRecipientArea != null)
            composeRecipientArea.setComposeRecipientCallBack(composeCallBack);

        setupInputField();

        recipientBlock.getPickerButton().setOnClickListener(pickerClickListener);

        composeAdapter = new ComposeIMECursorAdapter(context, this);

        if (composeAdapter != null)
            composeAdapter.setHostActivity(((Activity) activityRef.get()));
        
        
        phoneNumberAdapter = new PhoneNumberAdapter(context);


        // The helper registers itself as the listener, so that onFrequentContactDataReday receives
        // the result of queryFrenquencyList.
        frequentContactHelper = new FrequentContactHelper(context);
        frequentContactHelper.setOnFrequentHelperListener(this);

    }

    /**
     * Uses GONE rather than INVISIBLE when hiding, so the block takes no space in the layout. It
     * does nothing if no block was given.
     */
    public void setVisibility(boolean visible) {

        if (recipientBlock == null)
            return;

        if (visible)
            recipientBlock.setVisibility(View.VISIBLE);
        else
            recipientBlock.setVisibility(View.GONE);
    }

    /**
     * Must be called before recipients are added or suggestions are picked, because several
     * methods compare addresses against accountName. It passes the account to both helpers and
     * then switches the mode.
     */
    public void setAccountInfo(String accName, String accType) {
    
        this.accountName = accName;
        this.accountType = accType;
    
        if (frequentContactHelper != null)
            frequentContactHelper.setAccountInfo(this.accountName, accType);
    
        if (composeAdapter != null)
            composeAdapter.setAccount(this.accountName, accType);
    
        // When HtcUtils reports the special calendar account type, the field works with phone
        // numbers. Every other account type uses e-mail.
        if (HtcUtils.isCTMyCalendarAcoountType(accType))
            setComposeTitleType(TITLE_TYPE_TEL);
        else
            setComposeTitleType(TITLE_TYPE_EMAIL);
    
    }

    /**
     * Switches the suggestion source to match the mode. A type other than e-mail or phone still
     * sets titleType, but it leaves the current adapter in place.
     */
    public void setComposeTitleType(int type) {
    
        // Before setupInputField has run there is no field, and the call returns without changing
        // titleType either.
        if (inputTextView == null) {
            return;
        }
    
        titleType = type;
        if (titleType == TITLE_TYPE_EMAIL) {
            inputTextView.setAdapter(composeAdapter);
    
        } else if (titleType == TITLE_TYPE_TEL) {
            inputTextView.setAdapter(phoneNumberAdapter);
        }
    }

    /**
     * The dialog is modal and cannot be cancelled by back or by touching outside it. Only
     * dismissProgressDialog, called at the end of inputReceiverList, removes it.
     */
    private void openProgressDialog() {
        progressShowing = true;
        progressDialog = new HtcProgressDialog(((Context) activityRef.get()));
        progressDialog.setMessage(context.getText(R.string.cal_please_wait_NORMAL));
        progressDialog.setIndeterminate(false);      
        progressDialog.setCancelable(false);

        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(keyListener);
        // Showing the dialog can throw, for example if the activity window is gone. The error is
        // logged, and loading goes on anyway.
        try {
            progressDialog.show();
        } catch (Exception ex) {
            Log.e("RecipientBlockHelper", "Exception in openProcessDialog : ", ex);
        }
    }

    /**
     * Stores the picked contacts for the loader thread. cIds turns on the contacts query in
     * inputReceiverList, and type is passed to InputReceiverRunnable.
     */
    public void addMultiReceivers(ArrayList names, ArrayList addrs, ArrayList cIds, int type) {
        this.receiverNames = names;
        this.receiverAddresses = addrs;
        this.contactIds = cIds;

        startLoading(type);
    }

    /**
     * Leaves contactIds untouched. inputReceiverList sets contactIds to null after each run, so a
     * later phone result usually adds only the given names and numbers, with contact id and type
     * -1.
     */
    public void onActivityResult_Tel(ArrayList names, ArrayList phoneNumbers) {
        this.receiverNames = names;
        this.receiverAddresses = phoneNumbers;

        startLoading(TITLE_TYPE_TEL);
    }
    
    /**
     * Only one load can run at a time. If a dialog is already up, the call is ignored and the
     * stored lists wait for the next load.
     */
    private void startLoading(int type) {
        if (progressDialog == null && progressShowing == false) {
            openProgressDialog();

            // The contacts queries run off the UI thread. inputReceiverList posts the UI update
            // back itself.
            new Thread(new InputReceiverRunnable(this, type)).start();
        }
    }

    /**
     * query for Email and ContactID, then add received lists.
     */
    public void inputReceiverList() {
    
        // Runs on the loader thread. If the block has no compose area, it returns before
        // dismissProgressDialog, so the progress dialog stays up.
        if (composeRecipientArea == null)
            return;
    
        // The query lists start as copies of the given names and addresses, and the contact rows
        // found later are appended after them.
        queryNames = new ArrayList();
        queryAddresses = new ArrayList();
        queryContactIds = new ArrayList();
        queryTypes = new ArrayList();
    
        if (receiverNames != null)
            queryNames.addAll(receiverNames);
        if (receiverAddresses != null)
            queryAddresses.addAll(receiverAddresses);
    
        // Pads the id and type lists with -1 for each given name, so they stay index-aligned with
        // queryNames.
        for (int i = 0; i < queryNames.size(); i++) {
            queryContactIds.add(Long.valueOf(-1));
            queryTypes.add(Integer.valueOf(-1));
        }
    
        // The contacts query is chosen by titleType, not by the type passed to startLoading.
        if (contactIds != null && contactIds.size() > 0) {
    
            if (titleType != TITLE_TYPE_TEL) {
                queryEmailContacts(queryNames, queryAddresses, queryContactIds, queryTypes);
            } else
                queryTelContacts(queryNames, queryAddresses, queryContactIds, queryTypes);
    
        }
    
        // Cleared so the next load does not query the same contact ids again.
        contactIds = null;
    
        ArrayList list = new ArrayList();
    
        // Nothing is added unless names and addresses have the same count. For example, 3 names
        // with 2 addresses add no one.
        if (queryNames != null && queryNames.size() != 0 && queryNames.size() == queryAddresses.size()) {
    
            for (int i = 0; i < queryNames.size(); i++) {
                // skip addresses that were already added
                if (this.addedAddresses.contains(queryAddresses.get(i))) {
                    continue;
                }
    
                // accountName must not be null here. Entries equal to the account's own address,
                // ignoring case, are dropped.
                if (accountName.equalsIgnoreCase((String) queryAddresses.get(i))) {
                    continue;   // To prevent self email address be used
                }
    
                // The current time in milliseconds is passed as the first argument of each
                // ReceiverList.
                ReceiverList receiver = new ReceiverList(System.currentTimeMillis(), (String) queryNames.get(i),
                        (String) queryAddresses.get(i), ((Integer) queryTypes.get(i)).intValue(),
                        ((Long) queryContactIds.get(i)).longValue());
    
                // Recorded at once, so a duplicate address later in this same batch is skipped as
                // well.
                this.addedAddresses.add(queryAddresses.get(i));
    
                list.add(receiver);
            }
    
            ((Activity) activityRef.get()).runOnUiThread(new AddRecipientsTask(this, list));
        }
    
        // Always reached once the compose area exists, so a later startLoading can open a new
        // dialog.
        dismissProgressDialog();
    }


    /**
     * Builds "_id IN (a,b,...)" over contactIds indexes from (inclusive) to to (exclusive). For
     * example, ids 7, 9 and 12 over 0..3 give "_id IN (7,9,12)". The elements must be Integer, or
     * the cast throws.
     */
    private String buildIdClause(int from, int to) {
        String constraint = "_id IN (";

        for (int j = from; j < to; j++) {
            constraint += ((Integer) this.contactIds.get(j)).longValue();

            if (j != to - 1)
                constraint += ",";
        }

        constraint += ")";

        return constraint;
    }

    /**
     * Builds the same clause as buildIdClause, for the phone query.
     */
    private String buildTelIdClause(int from, int to) {
        String constraint = "_id IN (";

        for (int j = from; j < to; j++) {
            constraint += ((Integer) this.contactIds.get(j)).longValue();

            if (j != to - 1)
                constraint += ",";
        }

        constraint += ")";

        return constraint;
    }

    /**
     * Queries Email.CONTENT_URI in chunks of at most MAX_NUMBER_LIMIT_PER_QUERY ids. Each matching
     * row appends its name, address, parsed contact id and data row id to the four output lists.
     */
    private void queryEmailContacts(ArrayList qdisplayNames, ArrayList qaddresses, ArrayList qccontactIds, ArrayList qtypes) {

        int count = this.contactIds.size();
        int ptr = 0;

        // Chunk bounds: for 250 ids, remainder is 50 and times is 2. The first pass covers 0..200,
        // and the second covers 200..250.
        int remainder = count % MAX_NUMBER_LIMIT_PER_QUERY;
        int times = count / MAX_NUMBER_LIMIT_PER_QUERY + 1;

        int from = 0;
        int to = 0;
        String constraint;

        for (int i = 0; i < times; i++) {

            // A single pass covers 0..remainder with from left at 0. For example, 30 ids query the
            // indexes 0..30.
            if (times > 1) {
                if (i == (times - 1))
                    to = i * MAX_NUMBER_LIMIT_PER_QUERY + remainder;
                else
                    to = (i + 1) * MAX_NUMBER_LIMIT_PER_QUERY;
                from = i * MAX_NUMBER_LIMIT_PER_QUERY;
            } else {
                to = remainder;
            }

            constraint = buildIdClause(from, to);
            Cursor cursor = null;

            try {
                // query contactsProvider for DisplayName, Email
                cursor = this.context.getContentResolver().query(Email.CONTENT_URI, MAIL_PROJECTION, constraint, null, null);

                // An empty or missing result skips to the next chunk. The finally block still
                // closes the cursor.
                if (cursor == null || cursor.getCount() == 0)
                    continue;

                // The type stored for each row is the row's own id, the contactIds element it matched.
                ptr = from;
                while (cursor.moveToNext()) {
                    String name = cursor.getString(MAIL_INDEX_DISPLAY_NAME);
                    String addr = cursor.getString(MAIL_INDEX_DATA);
                    String contactIdStr = cursor.getString(MAIL_INDEX_CONTACT_ID);
                    long id = -1;

                    try {
                        // The contact id column is read as a string. If parsing fails, it is
                        // logged and the id stays -1.
                        id = Integer.parseInt(contactIdStr);
                    } catch (NumberFormatException ne) {
                        Log.e("RecipientBlockHelper", "get NumberFormatException exception in inputContactList()>" + ne);
                    }

                    if (qdisplayNames != null)
                        qdisplayNames.add(name);
                    if (qaddresses != null)
                        qaddresses.add(addr);
                    if (qccontactIds != null)
                        qccontactIds.add(Long.valueOf(id));
                    if (qtypes != null)
                        qtypes.add(Integer.valueOf(cursor.getInt(MAIL_INDEX_ID)));

                    ptr++;
                }

            } catch (Exception ex) {
                // Any query failure only drops that chunk, and rows already appended stay in the
                // lists.
                ex.printStackTrace();

            } finally {
                closeCursor(cursor);
            }

            // The next chunk starts where this one ended.
            from = to;
        } // end for
    }

    /**
     * Same chunked scheme as queryEmailContacts, but against Data.CONTENT_URI with TEL_PROJECTION.
     * The fourth list gets each row's _id.
     */
    private void queryTelContacts(ArrayList qdisplayNames, ArrayList qaddresses, ArrayList qccontactIds, ArrayList qtypes) {

        int count = this.contactIds.size();
        int ptr = 0;

        int remainder = count % MAX_NUMBER_LIMIT_PER_QUERY;
        int times = count / MAX_NUMBER_LIMIT_PER_QUERY + 1;

        int from = 0;
        int to = 0;
        String constraint;

        for (int i = 0; i < times; i++) {

            if (times > 1) {
                if (i == (times - 1))
                    to = i * MAX_NUMBER_LIMIT_PER_QUERY + remainder;
                else
                    to = (i + 1) * MAX_NUMBER_LIMIT_PER_QUERY;
                from = i * MAX_NUMBER_LIMIT_PER_QUERY;
            } else {
                to = remainder;
            }

            constraint = buildTelIdClause(from, to);
            Cursor cursor = null;

            try {
                // query contactsProvider for DisplayName, Phone
                cursor = this.context.getContentResolver().query(Data.CONTENT_URI, TEL_PROJECTION, constraint, null, null);

                // A missing or empty result skips this chunk, and the cursor is still closed in
                // finally.
                if (cursor == null || cursor.getCount() == 0)
                    continue;

                ptr = from;
                while (cursor.moveToNext()) {
                    String name = cursor.getString(TEL_INDEX_DISPLAY_NAME);
                    String addr = cursor.getString(TEL_INDEX_DATA);
                    String contactIdStr = cursor.getString(TEL_INDEX_CONTACT_ID);
                    long id = -1;

                    try {
                        // If the contact id cannot be parsed, the entry keeps -1, as in the e-mail
                        // branch.
                        id = Integer.parseInt(contactIdStr);
                    } catch (NumberFormatException ne) {
                        Log.e("RecipientBlockHelper", "get NumberFormatException exception in inputContactList()>" + ne);
                    }

                    if (qdisplayNames != null)
                        qdisplayNames.add(name);
                    if (qaddresses != null)
                        qaddresses.add(addr);
                    if (qccontactIds != null)
                        qccontactIds.add(Long.valueOf(id));
                    if (qtypes != null)
                        qtypes.add(Integer.valueOf(cursor.getInt(TEL_INDEX_ID)));

                    ptr++;
                }

            } catch (Exception ex) {
                ex.printStackTrace();

            } finally {
                closeCursor(cursor);
            }

            // The next chunk starts where this one ended.
            from = to;
        } // end for
    }

    //
    // query additional information for each address (phone or email)
    // 
    private void queryPhoneNumbers(ArrayList list) {
        // Returns at once for a null or empty list.
        if (list == null || list.size() <= 0)
            return;

        if (titleType == TITLE_TYPE_EMAIL) {
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {

                ReceiverList target = (ReceiverList) iterator.next();
            }
        } else if (titleType == TITLE_TYPE_TEL) {
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                ReceiverList target = (ReceiverList) iterator.next();

                // For phone mode, the number is added as an encoded path segment of the contacts
                // picker URI. For example, 5551234 becomes .../contacts/picker/allphone/5551234.
                Uri baseUri = Uri.parse("content://com.android.contacts/contacts/picker/allphone");
                Uri.Builder builder = baseUri.buildUpon();
                builder.appendPath(target.addr);
                Uri uri = builder.build();

                // Token 5 and the receiver as cookie come back with the asynchronous result, so
                // the handler can tell which receiver the row belongs to.
                queryHandler.startQuery(5, target, uri, PhoneNumberAdapter.PROJECTION_PHONE, null, null, null);
            }
        }
    }

    public void addMultiReceiverListByEmail(String addrs) {

        addrs = addrs.replaceAll(";", ",");
        String[] addrList = addrs.split(",");

        for (int i = 0; i < addrList.length; i++) {

            // The account's own address, in any case, is never added.
            if (accountName.equalsIgnoreCase(addrList[i]))
                continue; // To prevent self email address be used

            ReceiverList target = new ReceiverList(System.currentTimeMillis(), null, addrList[i], -1, -1);

            if (composeRecipientArea != null)
                composeRecipientArea.addSingleRecipientByReceiverList(target, true);
        }
    }

    /**
     * Empties the widget and addedAddresses, so that any address can be imported again afterwards.
     */
    public void clearAllReceiverLists() {

        if (composeRecipientArea == null)
            return;

        // A clone is taken, so clearing tmp does not touch the widget's own list.
        ArrayList tmp = (ArrayList) composeRecipientArea.getReceivers().clone();

        if (tmp == null)
            return;

        if (tmp.size() > 0) {
            // Passing null to updateNewRecipients is how the widget is emptied here.
            composeRecipientArea.updateNewRecipients(null);
            tmp.clear();
        }
        addedAddresses.clear();
    }

    /**
     * The picker depends on the device and the mode. On HEP devices, e-mail mode first fetches
     * frequent contacts and opens the picker from onFrequentContactDataReday, while phone mode
     * opens the HTC phone picker at once. Other devices use the standard e-mail pick.
     */
    final void openContactPicker() {

        if (HDKLib0Util.isHEPDevice(context)) {
            if (titleType == TITLE_TYPE_EMAIL) {
            	frequentContactHelper.queryFrenquencyList();
            } else
            if (titleType == TITLE_TYPE_TEL) {
                // Text already typed in the field is passed as the picker's "query" extra, so the
                // picker can open filtered.
                Intent intent = new Intent();
            	intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.putExtra("Protocol", 4);
                intent.setType("vnd.android.cursor.dir/phone_v2");
                intent.setPackage("com.htc.contacts");
                
                
                String selectedContactName = inputTextView.getText().toString();
                if (!TextUtils.isEmpty(selectedContactName))
                    intent.putExtra("query", selectedContactName);
                
                if (activityRef != null)
                    ((EditEvent) activityRef.get()).startActivityForResult(intent, REQUEST_CODE_HTC_CONTACTS_WITH_TEL);
            }
        } else {
            // The request codes tell the caller's result handling which picker answered.
            Intent intent = new Intent(Intent.ACTION_PICK, Email.CONTENT_URI);

            if (activityRef != null) {
                ((EditEvent) activityRef.get()).startActivityForResult(intent, REQUEST_CODE_NON_HTC_CONTACTS_WITH_EMAIL);
            }
        }
    
    }

    @Override
    public void onFrequentContactDataReday(ArrayList frequency_contact_data) {
        Log.v("RecipientBlockHelper", "onFrequentContactDataReday");
        // Builds the HTC contacts e-mail picker intent. When frequent data is present, it is
        // passed as a Bundle array extra next to any typed query.
        Intent intent = new Intent();
        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.putExtra("Protocol", 4);
        intent.setType("vnd.android.cursor.dir/email_v2");
        intent.setPackage("com.htc.contacts");
        
        
        String selectedContactName = inputTextView.getText().toString();
        if (!TextUtils.isEmpty(selectedContactName))
            intent.putExtra("query", selectedContactName);
        
        // The list must hold Bundles, or toArray into a Bundle array throws.
        if (frequency_contact_data != null) {
            Bundle[] bundle = new Bundle[frequency_contact_data.size()];
            frequency_contact_data.toArray(bundle);
            intent.putExtra("frequency_contact_data", bundle);
            
        }
        if (activityRef != null)
            ((EditEvent) activityRef.get()).startActivityForResult(intent, REQUEST_CODE_HTC_CONTACTS_WITH_EMAIL);


    }

    /**
     * The caller gets attendee list separated by ',' (or by ';' when only addresses are requested)
     */
    public String getAttendeesList(boolean addressOnly) {

        // Text still sitting in the input is turned into recipients first, so the returned string
        // includes it when it is valid.
        commitTypedText();

        if (composeRecipientArea == null)
            return "";

        // In e-mail mode, the recipients are also saved to the e-mail history as part of joining
        // them.
        return joinReceivers(composeRecipientArea.getReceivers(), titleType == TITLE_TYPE_EMAIL, false, addressOnly);
    }

    /**
     * The caller get attendee list, each element one address. (not separated by ',')
     */
    public String[] getAttendeesAddress() {

        // Returns null, not an empty array, when there is no compose area. Typed text that has not
        // been committed is not included.
        String[] destAddresses = null;

        if (composeRecipientArea == null)
            return destAddresses;

        List recipientList = composeRecipientArea.getReceivers();

        ArrayList temp = new ArrayList(recipientList.size());

        for (Iterator iterator = recipientList.iterator(); iterator.hasNext();) {

            ReceiverList target = (ReceiverList) iterator.next();

            temp.add(target.addr);
        }

        // The array holds one address per recipient, in the widget's order.
        destAddresses = (String[]) temp.toArray(new String[recipientList.size()]);

        return destAddresses;
    }

    private void commitTypedText() {
        // Valid text is committed and the field is cleared. Invalid text stays in the field and
        // gets focus back, so the user can correct it.
        String addr = inputTextView.getText().toString();

        if (!TextUtils.isEmpty(addr)) {

            // E-mail text must pass isValidEmailList, and phone text must pass isPhoneNumber.
            if (titleType == TITLE_TYPE_EMAIL && !isValidEmailList(addr)) {
                inputTextView.requestFocus();
            } else
            // To See If telelphone number applied
            if (titleType == TITLE_TYPE_TEL && !isPhoneNumber(addr)) {
                inputTextView.requestFocus();

            } else {
                // Phone numbers are split on ',' and ';' by the same method as e-mail addresses.
                addMultiReceiverListByEmail(addr);
                inputTextView.setText("");
            }

        }
    }

    /**
     * Checks that every ',' or ';' separated entry looks like an e-mail address.
     */
    boolean isValidEmailList(String addr) {

        if (addr == null)
            return false;

        char[] infoArray = addr.toCharArray();
        // Index of the last character. An empty string skips the loop and then fails the end
        // checks.
        int loop = addr.length() - 1;

        // True once the current segment holds a letter, digit, '-' or '_'. It is reset at '@', at
        // each domain dot and at each separator.
        boolean hasLetter = false;
        // Counts the dots after '@' in the current address. Dots before '@' are not counted.
        int dotprefixnum = 0;
        boolean inLocalPart = true;
        // 0 means valid. Any other value marks the first rule broken, and the scan stops at that
        // character.
        int emailErrorType = 0;

        for (int index = 0; index <= loop; index++) {

            // Only ASCII letters, digits, '-' and '_' count as content. The accepted punctuation
            // is handled by the branches below.
            if (((infoArray[index] >= 'a') && (infoArray[index] <= 'z')) || ((infoArray[index] >= 'A') && (infoArray[index] <= 'Z')) || ((infoArray[index] >= '0') && (infoArray[index] <= '9')) || (infoArray[index] == '-') || (infoArray[index] == '_')) {
                hasLetter = true;
            } else if (infoArray[index] == '.') {
                // dots are only counted in the domain part
                if (!inLocalPart) {
                    // A domain dot must follow at least one content character. For example,
                    // "a@.com" and "a@b..com" fail here.
                    dotprefixnum++;

                    if (hasLetter == false) {
                        emailErrorType = 1;
                        break;
                    }
                    hasLetter = false;
                }
            } else if (infoArray[index] == '%') {
                // '%' is accepted only before '@'.
                if (!inLocalPart) {
                    emailErrorType = 2;
                    break;
                }
            } else if (infoArray[index] == '@') {
                // A second '@' in the same address fails.
                if (!inLocalPart) {
                    emailErrorType = 3;
                    break;
                }
                hasLetter = false;
                inLocalPart = false;
            } else if ((infoArray[index] == ',') || (infoArray[index] == ';')) {
                if (inLocalPart) {
                    emailErrorType = 4;
                    break;
                }

                if (dotprefixnum == 0) {
                    emailErrorType = 5;
                    break;
                }

                if (inLocalPart) {
                    emailErrorType = 6;
                    break;
                }

                // The index check keeps a separator in the first position from reading before the
                // array.
                if ((index - 1 >= 0) && (infoArray[index - 1] == '.')) {
                    emailErrorType = 7;
                    break;
                }

                // start of the next address
                hasLetter = false;
                dotprefixnum = 0;
                inLocalPart = true;
            } else {
                emailErrorType = 8;
                break;
            }
        }

        if (emailErrorType == 0) {

            if (dotprefixnum == 0) {
                emailErrorType = 17;
            }

            if (inLocalPart) {
                emailErrorType = 18;
            }

            if (!hasLetter) {
                emailErrorType = 19;
            }
        }

        // Only an address list with no broken rule returns true.
        return emailErrorType == 0;
    }

    private String joinReceivers(List recipients, boolean updateContactHistory, boolean convertToHtml,
            boolean addressOnly) {

        // Each entry is appended, separator included, and the separator after the last entry is
        // removed after the loop.
        StringBuilder addr = new StringBuilder();

        if (recipients != null) {
            int i = 0;
            int size = recipients.size();

            for (i = 0; i < size; i++) {
                ReceiverList target = (ReceiverList) recipients.get(i);

                if (addressOnly) {
                    addr.append(target.addr).append(";");

                } else {
                	// The id passed is always -1, so every formatted entry ends in "(-1)".
                	addr.append(formatRecipient(target.name, target.addr, (long)-1, convertToHtml)).append(", ");
                }
            } //end for loop

            // save the recipients to the e-mail history
            if (updateContactHistory) {
                // The history write runs before the string is returned, so each call with
                // updateContactHistory true writes to the provider.
                saveAddressHistory(recipients);
            }
        }

        // remove ending ,
        int mark = addr.length();
        String returnStr = "";

        // An empty list returns "".
        if (mark > 0) {

            if (mark > 1 && addr.charAt(mark - 2) == ',' && addr.charAt(mark - 1) == ' ') {
                if ((mark - 1) < 0)
                    mark = 0;
                else
                    mark = mark - 2;

                returnStr = addr.substring(0, mark);
            } else {
                returnStr = addr.toString();
            }
        }

        return returnStr;
    }

    private String formatRecipient(String name, String addr, long id, boolean convertToHtml) {
        String formatRecipientString = "";

        if (name != null) {
            try {
                // quote names that do not match the pattern
                boolean matches = Regex.getInstance().getPattern(10).matcher(name).matches();
                // If the pattern check throws, the name is used unquoted.
                if (!matches) {
                    name = "\"" + name + "\"";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            formatRecipientString = name + " <" + addr + "> (" + id + ")" ;
        } else {
            formatRecipientString = "<" + addr + "> (" + id + ")" ;
        }

        return formatRecipientString;
    }

    /**
     * Rewrites the history rows for these recipients. Existing rows with the same data are
     * deleted, then one row per recipient is inserted. Each address is therefore stored once, as
     * its newest entry.
     */
    void saveAddressHistory(List recipients) {

        int size = recipients.size();
        int i = 0;

        // An empty list returns before any provider call, which also keeps the IN clause from
        // being empty.
        if (size == 0)
            return;

        StringBuilder sb = new StringBuilder();
        // There is one ContentValues per recipient for bulkInsert, and name and data are put only
        // when they are not null.
        ContentValues[] valueLists = new ContentValues[size];

        for (i = 0; i < size; i++) {
            ReceiverList target = (ReceiverList) recipients.get(i);
            ContentValues cv = new ContentValues();

            if (target.name != null)
                cv.put("name", target.name);

            if (target.addr != null)
                cv.put("data", target.addr);

            valueLists[i] = cv;

            String data = target.addr;

            if (sb.length() > 0)
                sb.append(",").append(DatabaseUtils.sqlEscapeString(data));
            else
                sb.append(DatabaseUtils.sqlEscapeString(data));
        }

        try {

            // Locale.US keeps the formatted clause the same whatever the device locale.
            String constraint = String.format(Locale.US, "data in (%s)", sb.toString());

            // The delete must come before the insert, or the rows just inserted would match this
            // clause and be removed.
            context.getContentResolver().delete(EMAIL_HISTORY_URI, constraint, null);

            context.getContentResolver().bulkInsert(EMAIL_HISTORY_URI, valueLists);

            // Trimming runs after each save, so the table is kept near its limit.
            trimAddressHistory();

        } catch (Exception ex) {
            Log.e("RecipientBlockHelper", "saveAddressHistory Exception: " + ex.getMessage());
        }

    }

    /**
     * trim the history when it holds more than 100 entries
     */
    private void trimAddressHistory() {

        // Reads only _id in the provider's default order. The trim removes rows from the front of
        // that order.
        Cursor cursor = this.context.getContentResolver().query(EMAIL_HISTORY_URI, new String[] {
                "_id"
        }, null, null, null);
        int sum = 0;

        if (cursor != null) {
            sum = cursor.getCount();
            // Resets to before the first row, so the loop's moveToNext starts at row 0.
            cursor.moveToPosition(-1);

            // Nothing is trimmed until there are more than 100 rows.
            if (sum > 100) {
                // The loop runs from 0 through bound inclusive, so up to 21 ids are collected. For
                // example, 105 rows drop to 84.
                int bound = 20;
                int i = 0;

                StringBuilder sb = new StringBuilder();

                // When the cursor runs out early, the rest of the loop does nothing, and only the
                // ids read are deleted.
                for (i = 0; i <= bound; i++) {
                    if (cursor.moveToNext()) {
                        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));

                        if (sb.length() > 0)
                            sb.append(",").append(DatabaseUtils.sqlEscapeString(String.valueOf(id)));
                        else
                            sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(id)));

                    } else {
                        continue;
                    }
                } //for

                // Deletes the collected ids in one call, and only when at least one id was read.
                if (sb.length() > 0) {

                    String constraint = String.format(Locale.US, "_id in (%s)", sb.toString());
                    context.getContentResolver().delete(EMAIL_HISTORY_URI, constraint, null);
                }
            } // if

            cursor.close();
        }

    }

    /**
     * Forwards to FrequentContactHelper to empty its frequent-contact list.
     */
    public void clearFrequentList() {
        Log.v("RecipientBlockHelper", "clear Frequent list");
        if (frequentContactHelper != null)
            frequentContactHelper.clearFrequentContactsList();
    }

    /**
     * Safe to call again: with no dialog, it returns at once.
     */
    private void dismissProgressDialog() {

        if (progressDialog == null)
            return;
        try {

            // A failing dismiss is ignored, and the finally block still resets the state.
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
            }

        } finally {
            // Resetting both flags is what lets startLoading open a new dialog and thread.
            progressDialog = null;
            progressShowing = false;
        }
    }

    /**
     * Call when the editor is destroyed. It cancels the pending e-mail lookups (token 2), releases
     * the suggestion adapter and removes any progress dialog.
     */
    public void onDestroy() {

        // Only token 2 is passed to cancelOperation.
        if (queryHandler != null)
            queryHandler.cancelOperation(2);

        if (context != null)
            composeAdapter.release();

        dismissProgressDialog();
    }

    private void closeCursor(Cursor cr) {
        if (cr != null) {
            if (!cr.isClosed())
                cr.close();
        }
    }

    /**
     * Wires the field's listeners once. The adapter chosen here is replaced whenever
     * setComposeTitleType runs.
     */
    private void setupInputField() {

        inputTextView = recipientBlock.getInputTextView();
        inputTextView.setOnItemClickListener(itemClickListener);
        inputTextView.addTextChangedListener(textWatcher);

        if (titleType == TITLE_TYPE_EMAIL) {
            inputTextView.setAdapter(composeAdapter);
        } else
            inputTextView.setAdapter(phoneNumberAdapter);

        // An e-mail keyboard with autocomplete is requested in both modes. No fullscreen IME is
        // used, so the field stays visible while typing.
        inputTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        inputTextView.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        inputTextView.setOnEditorActionListener(editorActionListener);
        inputTextView.setHint(R.string.accessibility_recipient_field_hint_text);
        // Suggestions start after the first typed character.
        inputTextView.setThreshold(1);

    }

    /** Called when the user picks an entry from the drop-down list */
    void onSuggestionPicked(HtcAutoCompleteTextView view, int pos) {

        // Clears the text the drop-down placed in the field. The pick then becomes a recipient
        // entry instead of plain text.
        view.setText("");

        // Fills the selected* fields from the adapter row that matches the current mode.
        if (titleType == TITLE_TYPE_EMAIL)
            fillEmailHint(pos);
        else
            fillTelHint(pos);

        // accountName must be set. Picking the account's own address adds nothing.
        if (accountName.equalsIgnoreCase(this.selectedAddress))
            return; // To prevent self email address be used

        int dataId = -1;
        long contactId = -1;

        // If either id fails to parse, the log shows both raw strings. The id left unparsed keeps
        // -1, while dataId keeps any value parsed before the failure.
        try {
            dataId = Integer.parseInt(this.selectedDataId);
            contactId = Long.parseLong(this.selectedContactId);

        } catch (NumberFormatException ne) {
            Log.e("RecipientBlockHelper", "e>" + this.selectedDataId + "," + this.selectedContactId + "," + ne);
        }

        ReceiverList target = new ReceiverList(System.currentTimeMillis(), selectedDisplayName, selectedAddress, dataId, contactId);

        // The widget must have a compose area at this point. Picked entries are not recorded in
        // addedAddresses.
        this.composeRecipientArea.addSingleRecipientByReceiverList(target, true);
    }

    /**
     * Reads the picked suggestion from composeAdapter's cursor into the selected* fields. It
     * returns the adapter count, and a position outside that count is only logged.
     */
    private int fillEmailHint(int pos) {

        int count = this.composeAdapter.getCount();

        if (count > 0 && count > pos) {
            Cursor cursor = this.composeAdapter.getCursor();
            // The list position is mapped through getRealPosition before the cursor moves, so the
            // cursor row matches what the user saw.
            int realPos = this.composeAdapter.getRealPosition(pos);

            cursor.moveToPosition(realPos);

            try {
                this.selectedDisplayName = cursor.getString(cursor.getColumnIndexOrThrow(Data.DISPLAY_NAME));
                this.selectedAddress = cursor.getString(cursor.getColumnIndexOrThrow(Email.DATA));
                this.selectedContactId = cursor.getString(cursor.getColumnIndexOrThrow(Email.CONTACT_ID));
                this.selectedDataId = cursor.getString(cursor.getColumnIndexOrThrow(Email._ID));

            } catch (Exception ex) {
                Log.w("RecipientBlockHelper", "Exception in  doShowHintList_Email: realPos  = " + realPos, ex);
            }
        } else {
            Log.e("RecipientBlockHelper", "Adapter Cursor is invalid count = " + count + " pos=" + pos);
        }

        // The count is returned whether or not a row was read.
        return count;
    }

    /**
     * Same role as fillEmailHint for phone mode. It reads Phone columns at pos directly, and
     * returns 0 when there is no phone adapter.
     */
    private int fillTelHint(int pos) {

        int count = 0;

        if (phoneNumberAdapter != null) {
            count = phoneNumberAdapter.getCount();

            if (count > 0 && count > pos) {
                Cursor cursor = phoneNumberAdapter.getCursor();

                // pos is used directly as the cursor row here, with no remapping.
                cursor.moveToPosition(pos);

                this.selectedDisplayName = cursor.getString(cursor.getColumnIndexOrThrow(Phone.DISPLAY_NAME));
                this.selectedAddress = cursor.getString(cursor.getColumnIndexOrThrow(Phone.NUMBER));
                this.selectedContactId = cursor.getString(cursor.getColumnIndexOrThrow(Phone.CONTACT_ID));
                this.selectedDataId = cursor.getString(cursor.getColumnIndexOrThrow(Phone._ID));

            } else {
                Log.e("RecipientBlockHelper", "Adapter Cursor is invalid count = " + count + " pos=" + pos);
            }
        }
        return count;
    }

    /**
     * Builds the option dialog for one recipient and shows it on the UI thread. It does nothing
     * for a null receiver or a finishing activity.
     */
    void showReceiverMenu(ComposeRecipientArea recipientCellView, ReceiverList receiver) {

        if (receiver == null)
            return;

        Activity hostActivity = ((Activity) activityRef.get());

        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }

        Builder dialogBuilder = new Builder(hostActivity);
        Resources resource = context.getResources();

        // The title shows the name above the address when a name is known.
        if (receiver.name != null)
            dialogBuilder.setTitle(receiver.name + "\n" + receiver.addr);
        else
            dialogBuilder.setTitle(receiver.addr);


        try {
            Thread.sleep(100);
        } catch (Exception ex) {
        }

        // Recorded before the dialog opens, so code handling the dialog choice can read
        // lastAddress.
        lastAddress = receiver.addr;

        CharSequence[] items;

        // A recipient linked to a contact (contactId 0 or more) gets two items: view info and
        // remove. Otherwise a third item is placed between them to create a contact. The item
        // order is the index order that ContactOptionsDialogListener receives.
        if (receiver.contactId >= 0) {
            items = new String[] {
                    (String) resource.getText(R.string.cal_recipient_view_info),
                    resource.getString(R.string.cal_removeContacts)
            };
        } else {

            items = new String[3];
            items[0] = resource.getText(R.string.cal_recipient_view_info);

            try {
            	
                // The create-contact label is looked up in the "com.htc" framework resources by
                // name. If that lookup throws, the app's own string is used.
                items[1] = resource.getText(resource.getIdentifier("va_create_new_contact", "string", "com.htc"));
            } catch (Exception ex) {
                items[1] = resource.getText(R.string.cal_addNewContact);
            }

            items[2] = resource.getText(R.string.cal_removeContacts);
        }

        dialogBuilder.setItems(items, new ContactOptionsDialogListener(this, receiver));
        // Posted to the UI thread, so the method can be called from another thread.
        hostActivity.runOnUiThread(new ShowDialogTask(this, dialogBuilder));
    }

    /**
     * Notify that receiver info has changed
     */
    void onReceiverQueried(ReceiverList receiver) {

        // A missing or finishing activity drops the update.
        Activity hostActivity = ((Activity) activityRef.get());

        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }

        // Posted to the UI thread, because lookups finish through the query handler.
        hostActivity.runOnUiThread(new UpdateContactInfoTask(this, receiver));
    }

    /**
     * Opens the contacts app to insert or edit a contact with the given address
     */
    public void pickExistedContactor(Context context, String uri) {
        Intent intent = new Intent();

        // Opens the contacts app's insert-or-edit screen, prefilled with the address as "email" or
        // "phone" according to the mode.
        intent.setAction(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType("vnd.android.cursor.item/person");

        if (titleType == TITLE_TYPE_EMAIL)
            intent.putExtra("email", uri);
        else
            if (titleType == TITLE_TYPE_TEL)
                intent.putExtra("phone", uri);

        // NEW_TASK is needed because the given context need not be an Activity. SINGLE_TOP reuses
        // a top instance of that screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(intent);
    }

    /**
     * Create new contact
     */
    void insertContact(String name, String addr) {
        // The trace string is built, but debug has an empty body, so nothing is logged.
        debug("insertContact thread>" + name + "," + addr + "," + accountName + "," + accountType);
        this.insertName = name;
        this.insertAddress = addr;

        // E-mail contacts are created under the current account. Phone contacts are created by
        // HtcUtils.insertContactByTel, which is given no account.
        if (titleType == TITLE_TYPE_EMAIL)
            HtcUtils.insertContact((Context) activityRef.get(), this.insertName, this.insertAddress, accountName, accountType);
        else
            if (titleType == TITLE_TYPE_TEL)
                HtcUtils.insertContactByTel((Context) activityRef.get(), this.insertName, this.insertAddress);
    }

    /**
     * Remove this receiver from receiver list
     */
    void removeReceiver(ReceiverList receiver) {

        // A null receiver is ignored.
        if (receiver == null)
            return;

        // The compose area must exist at this point.
        this.composeRecipientArea.removeSingleRecipientByReceiverList(receiver, true);

        // Forgetting the address lets a later batch import add it again.
        addedAddresses.remove(receiver.addr);

    }

    /**
     * No-op sink for debug messages.
     */
    void debug(String result) {}

    /**
     * Starts an asynchronous contact lookup for one recipient. The result comes back through
     * queryHandler with the receiver as cookie.
     */
    void lookupReceiver(ReceiverList receiver) {
        if (receiver == null)
            return;

        // In e-mail mode, the data column is matched with LIKE and the address as its argument. No
        // wildcards are added, so this is a pattern match on the address string itself, with any
        // '%' or '_' in it acting as wildcards.
        if (titleType == TITLE_TYPE_EMAIL) {
            // query for ContactInfo
            queryHandler.startQuery(2, receiver, Email.CONTENT_URI, MAIL_PROJECTION, Email.DATA + " LIKE ?", new String[] {
                receiver.addr
            }, null);

        } else
            if (titleType == TITLE_TYPE_TEL) {
            // In phone mode, the number goes into the picker/allphone URI as an encoded path
            // segment, the same as in queryPhoneNumbers.
            Uri baseUri = Uri.parse("content://com.android.contacts/contacts/picker/allphone");
            Uri.Builder builder = baseUri.buildUpon();
            builder.appendPath(receiver.addr);
            Uri uri = builder.build();

            // Token 5 marks phone lookups. Pending phone lookups are not cancelled in onDestroy,
            // because it cancels only token 2.
            queryHandler.startQuery(5, receiver, uri, PhoneNumberAdapter.PROJECTION_PHONE, null, null, null);
        }
    }

    /**
     * str must not be null. Spaces are removed before the check, so "555 123 4567" is tested as
     * "5551234567".
     */
    boolean isPhoneNumber(String str) {

        String temp = str.replaceAll(" ", "");

        // PhoneNumberUtils.isGlobalPhoneNumber checks that the whole string has the form of a
        // dialable number.
        return PhoneNumberUtils.isGlobalPhoneNumber(temp);
    }

}
