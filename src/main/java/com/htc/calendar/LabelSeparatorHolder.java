/*
 * Caches a separator view and its label text, which starts as "label".
 */
package com.htc.calendar;

import com.htc.lib1.cc.widget.HtcListItemSeparator;

class LabelSeparatorHolder {

    HtcListItemSeparator separator;
    String label;

    LabelSeparatorHolder()
    {
        label = "label";
    }
}
