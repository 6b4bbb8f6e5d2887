/*
 * Caches the separator view of one list row.
 */
package com.htc.calendar;

import com.htc.lib1.cc.widget.HtcListItemSeparator;

class SeparatorHolder {

    HtcListItemSeparator separator;
}
