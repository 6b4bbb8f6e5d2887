/*
 * Groups a list item with its two-line text widget in one holder object.
 */
package com.htc.calendar;

import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;

class ListItemHolder2 {
    HtcListItem listItem;
    HtcListItem2LineText textItem;
}
