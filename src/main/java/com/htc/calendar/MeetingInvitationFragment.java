/*
 * Shows Exchange meeting invitations. On resume, CalendarAccount looks up the visible Exchange
 * accounts and calls back onGetCalendarAccounts. That callback builds an escaped email IN-list and
 * starts an async query on the mail accounts provider through InvitationQueryHandler. With no
 * accounts, message 1 goes to the VisibilityHandler instead. Broadcast receivers are registered on
 * resume and removed on pause, with receiverRegistered tracking the pairing. Clicks pass the row's
 * message ID to a background thread. Helper handlers, receivers and listeners hold this fragment
 * and share its package-visible fields.
 */
package com.htc.calendar;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.htc.calendar.utils.CalendarAccount;
import com.htc.calendar.utils.CalendarAccount.IOnGetCalendarAccounts;
import com.htc.calendar.widget.CalendarGesture.PullDownRefreshGesture;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.cc.widget.HtcListItem7Badges1LineBottomStamp.OnFlagButtonCheckedChangeListener;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.lib1.cc.widget.OnPullDownListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This Fragment shows a List of Meeting requests and the gesture behavior
 */
public class MeetingInvitationFragment extends Fragment
        implements View.OnTouchListener, AdapterView.OnItemClickListener, Navigator, IOnGetCalendarAccounts{

    private static final String TAG = "MeetingInvitationActivity";
    /**
     * Gates the output of logDebug.
     */
    static final boolean DEBUG = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    /**
     * Token that identifies the EAS account-list query when its result reaches
     * InvitationQueryHandler.
     */
    private static final int CALENDAR_EAS_ACCOUNT_LIST = 1;
    private static final Uri accountsUri = Uri.parse("content://mail/accounts/");
    static final Uri messagesUri = Uri.parse("content://mail/messages/");

    /**
     * Cursor columns are read by position, so reordering this array changes the index of each
     * column.
     */
    static final String[] messageProjection = {
            "_id", "_date", "_read", "_globalObjId", "_instanceType", "_organizer", "_subject",
            "_location", "_mailboxId", "_startTime", "_endTime", "_account", "_flags", "_incAttachment",
            "_importance", "_from"
    };
    private static final String[] accountProjection = {
            "_id",
            "_emailaddress",
            "_trashfolderId",
            "_sentfolderId",
            "_draftfolderId",
            "_outfolderId"
    };

    /**
     * Column positions for a calendar projection; they must match that projection's column order.
     */
    public static final int CALENDAR_INDEX_ID = 0;
    public static final int CALENDAR_INDEX_DISPLAY_NAME = 1;

    public static final int CALENDAR_INDEX_COLOR = 2;
    public static final int CALENDAR_INDEX_SELECTED = 3;
    public static final int CALENDAR_INDEX_SYNC_EVENTS = 4;
    public static final int CALENDAR_INDEX_SYNC_ACCOUNT = 5;
    public static final int CALENDAR_INDEX_SYNC_ACCOUNT_TYPE = 6;

    HtcListView listView;
    LinearLayout emptyLayout;
    Context context;
    /**
     * Maps an account email address to its calendar color. Cleared and refilled on each
     * startEasQuery.
     */
    HashMap<String, Integer> accountColors = new HashMap<String, Integer>();
    HashMap<Long, String> accountMap = new HashMap<Long, String>();
    ArrayList<EASMailUtils.ExchangeAccountInfo> items = new ArrayList<EASMailUtils.ExchangeAccountInfo>();
    VisibilityHandler handler;
    InvitationAdapter adapter = null;
    Cursor cursor;
    private boolean receiverRegistered = false;
    InvitationQueryHandler queryHandler;
    /**
     * -1 means no query is pending; cancelPendingQuery only cancels when this differs from -1.
     */
    int queryToken = -1;
    private PullDownRefreshGesture pullDownGesture = null;
    /**
     * Each of these helpers holds a reference back to this fragment.
     */
    private BroadcastReceiver meetingReceiver = new MeetingActionReceiver(this);
    private BroadcastReceiver statusBarReceiver = new StatusBarTapReceiver(this);
    private OnPullDownListener pullDownListener = new PullDownRefreshListener(this);
    OnFlagButtonCheckedChangeListener flagCheckedChangeListener = new FlagCheckedChangeListener(this);
    /**
     * Static, so the flag is shared by every instance; while it is true, onItemClick ignores taps.
     */
    static boolean clickDisabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The application context kept here is what account lookup, bindService and other later
        // calls use.
        context = getActivity().getApplicationContext();
        handler = new VisibilityHandler(this);
        queryHandler = new InvitationQueryHandler(this, getActivity().getContentResolver());
        pullDownGesture = new PullDownRefreshGesture(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meeting_invitation, null);
        // Touches on the root view go to onTouch, which runs the pull-down gesture while the list
        // is hidden.
        view.setOnTouchListener(this);

        listView = (HtcListView)view.findViewById(R.id.list_list);
        listView.setOnItemClickListener(this);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setFastScrollEnabled(false);
        listView.setOnPullDownListener(pullDownListener);
        emptyLayout = (LinearLayout)view.findViewById(R.id.empty_main);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onGetCalendarAccounts(ArrayList accounts) {
        try {
            // Has Exchange account => Yes => Get Exchange data.
            if (accounts != null && accounts.size() > 0) {
                startEasQuery(accounts);
            } else {
                logDebug("No Exchange account.");
                // The handler is null after onDestroy, so a late account callback sends nothing.
                if(handler!=null)
                    handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            Log.e(TAG, "onGetCalendarAccounts", e);
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        CalendarULog.printSwitchToInvite();

        // Get account data
        CalendarAccount.getVisibleExchangeAccounts(context, this);
        // Registers on every resume; onPause undoes it only when receiverRegistered is set, so
        // receivers are never unregistered twice.
        initReceiver();
    }

    @Override
    public void onPause(){
      super.onPause();
      if(receiverRegistered){
          this.getActivity().unregisterReceiver(meetingReceiver);
          this.getActivity().unregisterReceiver(statusBarReceiver);
          receiverRegistered = false;
      }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
 
        // Pending handler messages are dropped before the reference is cleared, so none run after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        // Must run before queryHandler is nulled, because cancelPendingQuery calls into it.
        cancelPendingQuery();
        queryHandler = null;

        if(adapter != null)
            adapter.changeCursor(null);
        adapter = null;

        if(accountColors != null)
            accountColors.clear();
        accountColors = null;

        if(accountMap != null)
            accountMap.clear();
        accountMap = null;

        // The last cursor is closed on a separate thread, named after this class so it can be
        // identified.
        DestroyCleanupThread closeCursor = new DestroyCleanupThread(this, cursor);
        closeCursor.setName(this.getClass().getName()+"OnDestroy");
        closeCursor.start();
    }

    /**
     * The Navigator date methods return fixed values or do nothing, since this list is not tied to
     * a date.
     */
    @Override
    public boolean getAllDay(){
        return false;
    }

    @Override
    public long getSelectedTime() {
        return 0;
    }

    @Override
    public void goTo(Time time, boolean animateToday) {
    }

    @Override
    public void goTo(Time time, boolean animateToday, Time onAnimationDone) {
    }

    @Override
    public void goToToday() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (!MeetingInvitationFragment.clickDisabled) {
            // The message ID of the clicked item is handled on a background thread.
            Long messageID = (Long) view.getTag(R.id.Tag_mailIdKey);
            Log.d(TAG, "onItemSelected,  messageID : " + messageID);
                new Thread(new MessageClickRunnable(this, messageID)).start();

        }
    }

    private void startEasQuery(final ArrayList accounts) {
        // Find all EAS accounts
        if (accounts == null || accounts.size() == 0) return;
        try {
            final StringBuilder builder;
            accountColors.clear();
            builder = new StringBuilder();
            builder.append(" _emailaddress in (");
            Iterator it = accounts.iterator();
            CalendarAccount calAccount;
            while (it.hasNext()) {
                calAccount = (CalendarAccount) it.next();
                accountColors.put(calAccount.getEmailAddress(), calAccount.getColor());
                // sqlEscapeString wraps each address in quotes and doubles inner quotes. A null
                // address becomes the text "null".
                builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(calAccount.getEmailAddress())))
                       .append(",");
            }
            // The trailing '-1' closes the last comma. For example, accounts a@x and b@y give "
            // _emailaddress in ('a@x','b@y','-1')".
            builder.append("'-1')");

            // Any earlier query is cancelled before the new one starts.
            cancelPendingQuery();
            String where = builder.toString();
            // The StringBuilder is passed as the query cookie; the selection also limits rows to
            // _protocol=4.
            queryHandler.startQuery(
                CALENDAR_EAS_ACCOUNT_LIST,
                builder,
                accountsUri,
                accountProjection,
                " _protocol=4 AND " + where,
                null,
                null
            );

        } catch (Exception ex) {
            Log.e(TAG, "startEASQueryInBackground2", ex);
        }
    }

    private void cancelPendingQuery() {
        Log.d(TAG, "cancelPreviousQuery, mQueryToken : " + queryToken);
        // cancel the previous query
        if (queryToken != -1) {
            Log.d(TAG, "Query in process, cancel previous token. mQueryToken : " + queryToken);
            queryHandler.cancelOperation(queryToken);
        }
    }

    protected void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.htc.mail.eas.newMeeting");
        filter.addAction("com.htc.mail.eas.accountRemoved");
        filter.addAction("com.htc.calendar.action.CALENDARS_PICKER_CHANGED");
        filter.addAction("com.htc.mail.eas.send_meeting_finish");
        // Only senders that hold the given permission can deliver these broadcasts to this
        // receiver.
        getActivity().registerReceiver(meetingReceiver, filter, "com.htc.permission.APP_DEFAULT", null /*handler*/);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.htc.intent.action.STATUS_BAR_TAP_EVENT");
        this.getActivity().registerReceiver(statusBarReceiver, filter2, "com.htc.permission.APP_PLATFORM", null /*handler*/);
        receiverRegistered = true;

        logDebug("Receiver registered.");
    }

    /**
     * Null-safe, and does nothing for a cursor that is already closed.
     */
    void releaseCursor(Cursor aCursor) {
        if (aCursor != null && !aCursor.isClosed()) {
            aCursor.close();
        }
    }

    private void logDebug(String text) {
        if (DEBUG) {
            Log.d(TAG, text);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While the list is visible, returning false leaves touches to it; otherwise the gesture
        // sees the event and consumes it.
        if (listView.getVisibility() == View.VISIBLE) {
            return false;
        } else {
            if (pullDownGesture != null) {
                pullDownGesture.analyzeMotionEvent(event);
            }
            return true;
        }
    }

    /**
     * Binds by explicit component. The connection object carries the service id, invitation id and
     * response for use once connected. BIND_AUTO_CREATE starts the service if needed, and a failed
     * bind is only logged.
     */
    final void bindEasService(long eassvcid, long invitationId, final int response) {
        Intent aIntent = new Intent("com.htc.android.mail.eassvc.EASAppSvc.bind") ;
        aIntent.setComponent(new ComponentName("com.htc.android.mail", "com.htc.android.mail.eassvc.EASAppSvc"));
        if (!context.bindService(aIntent, new EasServiceConnection(this, context, eassvcid, invitationId, response), Context.BIND_AUTO_CREATE))
            Log.d(TAG, "Fail to bind EAS AppSvc!");
    }
}
