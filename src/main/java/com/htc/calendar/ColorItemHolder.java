/*
 * Caches the two-line text view and color icon view of one list row.
 */
package com.htc.calendar;

import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemColorIcon;

class ColorItemHolder {

    HtcListItem2LineText lineText;
    HtcListItemColorIcon colorIcon;
}
