/*
 * Caches the two-line text view and contact badge view of one attendee row.
 */
package com.htc.calendar;

import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemQuickContactBadge;

class AttendeeItemHolder {
	
    HtcListItem2LineText lineText;
    HtcListItemQuickContactBadge contactBadge;

}
