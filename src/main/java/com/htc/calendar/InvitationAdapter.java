/*
 * Binds rows of a meeting-invitation cursor to list items: newView attaches a holder for the
 * message-body widget, and bindView fills subject, organizer, a formatted time range and read or
 * unread styling, then bindBadges sets the flag, meeting, warning or error, and attachment badges.
 * Unread rows color the organizer with their account's color, found through the fragment's
 * accountMap and accountColors. Every stamp shares the fragment's flag listener and carries its
 * row's ids in a tag.
 */
package com.htc.calendar;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;

import com.htc.lib1.cc.widget.HtcListItem7Badges1LineBottomStamp;
import com.htc.lib1.cc.widget.HtcListItemMessageBody;

class InvitationAdapter extends ResourceCursorAdapter {
    /**
     * Owning fragment, read for its account maps, its context and its flag listener.
     */
    final MeetingInvitationFragment meetingFragment;

    public InvitationAdapter(MeetingInvitationFragment fragment, Context context, int layout, Cursor c) {
        this(fragment, context, layout, c, false);
    }

    public InvitationAdapter(MeetingInvitationFragment fragment, Context context, int layout, Cursor c, boolean autoRequery) {
        super(context, layout, c, false);
        meetingFragment = fragment;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        MessageBodyHolder holder = new MessageBodyHolder();
        holder.messageBody = (HtcListItemMessageBody) view.findViewById(R.id.base_item);
        // The holder is stored under a resource-id tag key so bindView can get the message body
        // without searching the view again.
        view.setTag(R.id.host_item, holder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (view == null || cursor == null) {
            return;
        }
        MessageBodyHolder holder = (MessageBodyHolder) view.getTag(R.id.host_item);
        // Column indexes are fixed positions: 15 organizer, 6 subject, 9 and 10 start and end
        // text, 11 account key, 0 mail id and 2 read flag.
        String organizer = cursor.getString(15);
        // A null or empty organizer falls back to the meeting_no_subject string.
        if (TextUtils.isEmpty(organizer)) {
            organizer = context.getResources().getString(R.string.meeting_no_subject);
        }
        String subject = cursor.getString(6);
        String startTime = cursor.getString(9);
        String endTime = cursor.getString(10);
        // Start and end arrive as text and are parsed to milliseconds before formatting.
        long startLong = parseTime(startTime);
        long endLong = parseTime(endTime);
        String timeRange = formatTimeRange(startLong, endLong);
        long meetingTagColor = cursor.getLong(11);
        long mailId = cursor.getLong(0);
        view.setTag(R.id.Tag_mailIdKey, mailId);
        holder.messageBody.setPrimaryText(subject);
        holder.messageBody.setBodyText(timeRange);
        holder.messageBody.setBodyTextStyle(R.style.list_body_text);
        long isRead = cursor.getLong(2);
        // Only a read flag of exactly 1 counts as read; any other value takes the unread branch.
        if (isRead == 1) {
            holder.messageBody.setPrimaryTextStyle(R.style.invitation_primary_text_read);
            holder.messageBody.setSecondaryTextStyle(R.style.invitation_secondary_text_read);
            holder.messageBody.setSecondaryText(organizer);
        } else {
            try {
                // If either map is null, this call leaves the unread row's styles and secondary
                // text as they were; a missing account name leaves color at 0 before
                // addAlphaValue.
                if (meetingFragment.accountColors != null && meetingFragment.accountMap != null) {
                    String accountName = meetingFragment.accountMap.get(meetingTagColor);
                    int color = 0;
                    if (accountName != null && meetingFragment.accountColors != null) {
                        color = meetingFragment.accountColors.get(accountName);
                    }
                    color = HtcAssetUtils.addAlphaValue(color);
                    holder.messageBody.setPrimaryTextStyle(R.style.invitation_primary_text_unread);
                    holder.messageBody.setSecondaryTextStyle(R.style.invitation_secondary_text_unread);
                    holder.messageBody.setSecondaryText(HtcUtils.setHtcListItemColorText(organizer, color));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // bind badges-stamp
        if (holder != null) {
            bindBadges(holder, cursor);
        }
    }

    private void bindBadges(MessageBodyHolder holder, Cursor cursor) {
        HtcListItem7Badges1LineBottomStamp stamp = holder.messageBody.get7Badges1LineBottomStamp();
        // A row whose widget has no stamp gets no badges.
        if (stamp != null) {
            long mailId = cursor.getLong(0);
            long accountKey = cursor.getLong(11);
            int flagStatus = cursor.getInt(12);
            // Badge 6 is always shown; the flag button is checked only for flag status 2.
            stamp.setBadgeState(6, true);
            if (flagStatus == 2) {
                stamp.setFlagButtonChecked(true);
            } else {
                stamp.setFlagButtonChecked(false);
            }

            stamp.setBadgeImageResource(0, R.drawable.invitation_badge_meeting);
            stamp.setBadgeState(0, true);
            // The tag lets the shared flag listener tell which account and mail a stamp belongs
            // to.
            BadgeTag badTag = new BadgeTag();
            badTag.accountKey = accountKey;
            badTag.mailId = mailId;
            stamp.setTag(badTag);
            stamp.setFlagButtonOnCheckedChangeListener(meetingFragment.flagCheckedChangeListener);

            int emailStatus = cursor.getInt(14);
            boolean bWarning = false;
            // Status 0 shows the warning image in badge 1, 2 shows the error image, and 1 or any
            // other value hides badge 1 since bWarning stays false.
            switch (emailStatus) {
                case 0:
                    bWarning = true;
                    stamp.setBadgeImageResource(1, R.drawable.invitation_badge_warning);
                    break;

                case 1:
                    bWarning = false;
                    break;

                case 2:
                    bWarning = true;
                    stamp.setBadgeImageResource(1, R.drawable.invitation_badge_error);
                    break;

                default:
                    break;
            }
            stamp.setBadgeState(1, bWarning);

            stamp.setBadgeImageResource(2, R.drawable.invitation_badge_attachment);

            // Badge 2 always gets the attachment image but is shown only for a positive attachment
            // count.
            int attachmentCount = cursor.getInt(13);
            if (attachmentCount > 0) {
                stamp.setBadgeState(2, true);
            } else {
                stamp.setBadgeState(2, false);
            }
        }
    }

    private long parseTime(String time) {
        // parse3339 reads the timestamp text, and normalize(false) returns it as epoch
        // milliseconds.
        Time cTime = new Time();
        cTime.parse3339(time);
        long t = cTime.normalize(false);
        return t;
    }

    private String formatTimeRange(long beginMillis, long endMillis) {

        String startTime = "";
        String endTime = "";

        // The pattern follows the device's 24-hour setting; in 12-hour mode an upper-cased marker
        // from the "aa" pattern is appended to each end.
        if (DateFormat.is24HourFormat(meetingFragment.context)) {
            startTime = DateFormat.format(Utils.DEFAULT_DATE_TIME_WEEK_FORMAT_24, beginMillis).toString();
            endTime = DateFormat.format(Utils.DEFAULT_DATE_TIME_WEEK_FORMAT_24, endMillis).toString();
        } else {
            startTime = DateFormat.format(Utils.DEFAULT_DATE_TIME_WEEK_FORMAT, beginMillis).toString();
            startTime += " " + DateFormat.format("aa", beginMillis).toString().toUpperCase();

            endTime = DateFormat.format(Utils.DEFAULT_DATE_TIME_WEEK_FORMAT, endMillis).toString();
            endTime += " " + DateFormat.format("aa", endMillis).toString().toUpperCase();
        }

        // Equal times give one value; otherwise start and end are joined by a spaced en dash.
        if (beginMillis == endMillis) {
            return startTime;
        } else {
            return startTime + " " + "\u2013" + " " + endTime;
        }
    }
}
