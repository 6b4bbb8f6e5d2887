package com.htc.calendar;

import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemColorIcon;

/**
 * Holds the text and color icon of one account row.
 */
class ViewHolder {
    HtcListItem2LineText textView;
    HtcListItemColorIcon colorIcon;
}
