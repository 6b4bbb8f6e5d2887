// Stand-in for the outside UI library's IDividerController: tells HtcListView which rows get a divider
package com.htc.lib1.cc.widget;

public interface IDividerController {
    /**
     * 0 draws no divider below the row at this position, any other value draws one.
     */
    int getDividerType(int position);
}
