/*
 * Caches the views of one list row: the item, its two-line text and two image buttons.
 */
package com.htc.calendar;

import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;

class ListItemHolder {

    HtcListItem2LineText lineText;
    HtcListItem listItem;
    HtcImageButton firstButton;
    HtcImageButton secondButton;
}
