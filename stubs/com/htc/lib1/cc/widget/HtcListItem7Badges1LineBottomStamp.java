// Stand-in for the outside UI library's HtcListItem7Badges1LineBottomStamp: a row of seven badge icons and a flag button
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Badge slots 0..6 show in order and are hidden until turned on. The flag button at the end tells
 * its listener when the user toggles it; setting it from code does not.
 */
public class HtcListItem7Badges1LineBottomStamp extends LinearLayout {

    public interface OnFlagButtonCheckedChangeListener {
        /**
         * view is the stamp whose flag button changed.
         */
        void onCheckedChanged(View view, boolean isChecked);
    }

    private final ImageView[] mBadges = new ImageView[7];
    private final CheckBox mFlagButton;
    private OnFlagButtonCheckedChangeListener mFlagListener;
    private boolean mSettingFlag;

    public HtcListItem7Badges1LineBottomStamp(Context context) {
        this(context, null);
    }

    public HtcListItem7Badges1LineBottomStamp(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HtcListItem7Badges1LineBottomStamp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mBadges.length; i++) {
            ImageView badge = new ImageView(context);
            badge.setVisibility(GONE);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMarginEnd(size / 4);
            addView(badge, lp);
            mBadges[i] = badge;
        }
        View space = new View(context);
        addView(space, new LayoutParams(0, 0, 1));
        mFlagButton = new CheckBox(context);
        mFlagButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (!mSettingFlag && mFlagListener != null) {
                    mFlagListener.onCheckedChanged(HtcListItem7Badges1LineBottomStamp.this, isChecked);
                }
            }
        });
        addView(mFlagButton);
    }

    public void setBadgeState(int index, boolean on) {
        mBadges[index].setVisibility(on ? VISIBLE : GONE);
    }

    public void setBadgeImageResource(int index, int resId) {
        mBadges[index].setImageResource(resId);
    }

    public void setFlagButtonChecked(boolean checked) {
        mSettingFlag = true;
        mFlagButton.setChecked(checked);
        mSettingFlag = false;
    }

    public void setFlagButtonOnCheckedChangeListener(OnFlagButtonCheckedChangeListener listener) {
        mFlagListener = listener;
    }
}
