/*
 * Holds a row's message-body widget, stored as a view tag by InvitationAdapter.newView and read
 * back in bindView.
 */
package com.htc.calendar;

import com.htc.lib1.cc.widget.HtcListItemMessageBody;

class MessageBodyHolder {
    HtcListItemMessageBody messageBody;
}
