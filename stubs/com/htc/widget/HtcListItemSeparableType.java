// Stand-in for the outside UI library's HtcListItemSeparableType: a row tag saying where the row may be separated from its neighbours
package com.htc.widget;

public class HtcListItemSeparableType {

    final boolean mSeparableAbove;
    final boolean mSeparableBelow;

    public HtcListItemSeparableType(boolean separableAbove, boolean separableBelow) {
        mSeparableAbove = separableAbove;
        mSeparableBelow = separableBelow;
    }
}
