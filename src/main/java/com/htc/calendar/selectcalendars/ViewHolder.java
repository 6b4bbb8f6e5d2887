/*
 * Holds the child views of one list row: item, check box, two-line text and icon button.
 */
package com.htc.calendar.selectcalendars;

import com.htc.lib1.cc.widget.HtcCheckBox;
import com.htc.lib1.cc.widget.HtcIconButton;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;

class ViewHolder {
	HtcListItem listItem;
	HtcCheckBox checkBox;
	HtcListItem2LineText twoLineText;
	HtcIconButton iconButton;
}
