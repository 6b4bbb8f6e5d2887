/*
 * Drives two chained queries for the meeting-invitation fragment. Token 1 reads accounts into
 * accountMap and the fragment's item list, builds a clause excluding each account's draft, outbox,
 * sent and trash folders, and starts token 2 for undeleted meeting requests, newest first. Token 2
 * swaps the result into the fragment's cursor and adapter and tells the UI handler to show the
 * list or the empty layout. queryToken tracks the query in flight and returns to -1 when a chain
 * ends; a fragment that is no longer added sends the cursor to a cleanup thread.
 */
package com.htc.calendar;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;

class InvitationQueryHandler extends AsyncQueryHandler {
    final MeetingInvitationFragment fragment;

    public InvitationQueryHandler(MeetingInvitationFragment fragment2, ContentResolver cr) {
        super(cr);
        this.fragment = fragment2;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

        if (!fragment.isAdded()) {
            // The fragment and cursor go to a separate named DestroyCleanupThread, and no further
            // query starts.
            DestroyCleanupThread d = new DestroyCleanupThread(fragment, cursor);
            d.setName(fragment.getClass().getName() + "OnQueryCmplete");
            d.start();
            return;
        }

        if (cursor == null) {
            return;
        }

        switch (token) {
            case 1:
                Log.d("MeetingInvitationActivity", "onQueryComplete, Exchange accounts : " + cursor.getCount());
                if (cursor == null && fragment.handler != null) {
                    fragment.handler.sendEmptyMessage(1);
                    fragment.queryToken = -1;
                } else if (cursor.getCount() == 0 && fragment.handler != null) {
                    fragment.handler.sendEmptyMessage(1);
                    fragment.releaseCursor(cursor);
                    fragment.queryToken = -1;
                } else {
                    // The map is cleared before refilling, but fragment.items is only appended to
                    // here.
                    fragment.accountMap.clear();
                    if (cursor.moveToFirst()) {
                        EASMailUtils.ExchangeAccountInfo eInfo;
                        do {
                            fragment.accountMap.put(cursor.getLong(0), cursor.getString(1));
                            // Each row adds a map entry from column 0 to column 1 and an
                            // account-info item built from columns 0 to 5.
                            eInfo = new EASMailUtils.ExchangeAccountInfo(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3), cursor.getLong(4), cursor.getLong(5));
                            fragment.items.add(eInfo);
                        } while (cursor.moveToNext());
                    }
                    // Released once its rows are copied; only the copies are used below.
                    fragment.releaseCursor(cursor);
                    // The cookie passed with token 1 must be a StringBuilder holding the account
                    // condition, since it is cast and inserted after AND below.
                    StringBuilder where = (StringBuilder) cookie;

                    // exclude the drafts, outbox, sent and trash folders of every account
                    StringBuilder folderIdWhereSB = new StringBuilder();
                    // With no items the folder clause stays empty and no folders are excluded.
                    if (fragment.items != null && fragment.items.size() > 0) {
                        folderIdWhereSB.append(" AND _mailBoxId not in (");
                        for (EASMailUtils.ExchangeAccountInfo tmpItem : fragment.items) {
                            folderIdWhereSB.append("'").append(tmpItem.getDraftFolderId()).append("',");
                            folderIdWhereSB.append("'").append(tmpItem.getOutFolderId()).append("',");
                            folderIdWhereSB.append("'").append(tmpItem.getSentFolderId()).append("',");
                            folderIdWhereSB.append("'").append(tmpItem.getTrashFolderId()).append("',");
                        }
                        // A final '-1' entry follows the last trailing comma; e.g. one account
                        // with folder ids 3, 4, 5 and 6 gives " AND _mailBoxId not in
                        // ('3','4','5','6','-1') ".
                        folderIdWhereSB.append("'").append("-1").append("') ");
                    }
                    String folderWhere = folderIdWhereSB.toString();

                    String accountWhere = where.toString();
                    // Keeps undeleted meeting-request messages whose account is a protocol 4
                    // account matching the caller's condition, sorted newest first.
                    fragment.queryHandler.startQuery(2, null, MeetingInvitationFragment.messagesUri, MeetingInvitationFragment.messageProjection, " _del != 1 AND _messageClass='IPM.Schedule.Meeting.Request' " + folderWhere + " AND _account in  (select _id from accounts where _protocol=4" + " AND " + accountWhere + ")", null, "_date desc");
                    fragment.queryToken = 2;
                }
                break;

            case 2:
                Log.d("MeetingInvitationActivity", "onQueryComplete, unresponse meeting invitation counts : " + cursor.getCount());
                // The previous cursor is released before the new one replaces it; the adapter is
                // created on the first non-empty result and afterwards only swaps cursors.
                fragment.releaseCursor(fragment.cursor);
                fragment.cursor = cursor;
                if (fragment.cursor.getCount() != 0) {
                    if (fragment.adapter == null) {
                        fragment.adapter = new InvitationAdapter(fragment, fragment.getActivity(), R.layout.invitation_list_item, fragment.cursor);
                        fragment.listView.setAdapter(fragment.adapter);
                    } else {
                        fragment.adapter.changeCursor(fragment.cursor);
                    }

                    if (fragment.handler != null) {
                        fragment.handler.sendEmptyMessage(0);
                    } else {
                        Log.w("MeetingInvitationActivity", "mUIHandler == null");
                    }
                } else {
                    // An empty result still becomes fragment.cursor but shows the empty layout
                    // through message 1.
                    if (fragment.handler != null) {
                        fragment.handler.sendEmptyMessage(1);
                    } else {
                        Log.w("MeetingInvitationActivity", "mUIHandler == null");
                    }
                }
                fragment.queryToken = -1;
                break;

            default:
                break;
        }
    }

}
