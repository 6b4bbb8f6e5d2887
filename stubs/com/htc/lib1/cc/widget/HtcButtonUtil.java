// Stand-in for the outside UI library's HtcButtonUtil: holds the listener told about a button's press animation.
package com.htc.lib1.cc.widget;

import android.view.View;

public class HtcButtonUtil {

    /** Told when a pressed button's shrink-and-return animation starts, ends or is cut off. */
    public interface OnPressAnimationListener {
        void onAnimationStarts(View view);

        void onAnimationEnds(View view);

        void onAnimationCancels(View view);
    }
}
