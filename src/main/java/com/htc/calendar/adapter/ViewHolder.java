package com.htc.calendar.adapter;

import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcRadioButton;

/**
 * Holds one radio row's child views.
 */
class ViewHolder {
    HtcListItem2LineText textItem;
    HtcRadioButton radioButton;
}
