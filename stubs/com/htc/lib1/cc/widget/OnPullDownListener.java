// Stand-in for the outside UI library's OnPullDownListener: pull-down gesture callbacks of HtcListView
package com.htc.lib1.cc.widget;

public interface OnPullDownListener {
    void onGapChanged(int gap, int maxGap);

    void onPullDownToBoundary();

    void onPullDownRelease();

    void onPullDownFinish();

    void onPullDownCancel();
}
