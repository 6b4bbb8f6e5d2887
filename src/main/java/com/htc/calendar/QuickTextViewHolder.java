package com.htc.calendar;

import com.htc.lib1.cc.widget.HtcDeleteButton;
import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;

/**
 * The parts of a quick text row, found once when the row is inflated.
 */
class QuickTextViewHolder {
    HtcListItem listItem;
    HtcListItem2LineText text;
    HtcImageButton imageButton;
    HtcDeleteButton deleteButton;
}
