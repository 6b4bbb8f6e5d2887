package com.htc.calendar;

import android.view.View;

import com.htc.lib1.cc.widget.HtcListItem7Badges1LineBottomStamp.OnFlagButtonCheckedChangeListener;

/**
 * Sends a toggled flag of an invitation row to the Exchange service: 2 (flagged) when checked,
 * 0 (cleared) otherwise. The stamp's BadgeTag names the account and the mail.
 */
class FlagCheckedChangeListener implements OnFlagButtonCheckedChangeListener {
    final MeetingInvitationFragment fragment;

    FlagCheckedChangeListener(MeetingInvitationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(View view, boolean isChecked) {
        Object tag = view.getTag();
        if (tag instanceof BadgeTag) {
            BadgeTag badgeTag = (BadgeTag) tag;
            fragment.bindEasService(badgeTag.accountKey, badgeTag.mailId, isChecked ? 2 : 0);
        }
    }
}
