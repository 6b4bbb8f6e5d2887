// Stand-in for the outside UI library's ActionBarContainer: the action bar's row of back-up button, centre views, updating view and right-hand items.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ActionBarContainer extends LinearLayout {

    /** Updating states: 0 none; any other state shows the updating view in the centre. */
    public static final int UPDATING_NONE = 0;

    private final TextView backUp;
    private final FrameLayout center;
    private final LinearLayout updating;
    private final ProgressBar updatingProgress;
    private final TextView updatingText;
    private final TextView rotationView;
    private final LinearLayout right;
    private final SparseArray<String> updatingTexts = new SparseArray<String>();
    private int updatingState = UPDATING_NONE;
    private int rotationMax = 100;
    private int rotationProgress;

    public ActionBarContainer(Context context) {
        this(context, null);
    }

    public ActionBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        backUp = new TextView(context);
        backUp.setText("\u2039");
        backUp.setTextSize(24);
        backUp.setTextColor(ActionBarText.PRIMARY_COLOR);
        backUp.setContentDescription("Navigate up");
        backUp.setPadding(16, 0, 16, 0);
        backUp.setVisibility(GONE);
        addView(backUp, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        rotationView = new TextView(context);
        rotationView.setText("\u21bb");
        rotationView.setTextColor(ActionBarText.PRIMARY_COLOR);
        rotationView.setVisibility(GONE);
        addView(rotationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        center = new FrameLayout(context);
        addView(center, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        updating = new LinearLayout(context);
        updating.setOrientation(HORIZONTAL);
        updating.setGravity(Gravity.CENTER_VERTICAL);
        updatingProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        updating.addView(updatingProgress);
        updatingText = new TextView(context);
        updatingText.setPadding(16, 0, 0, 0);
        updatingText.setTextColor(ActionBarText.PRIMARY_COLOR);
        updating.addView(updatingText);
        updating.setVisibility(GONE);
        center.addView(updating, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        right = new LinearLayout(context);
        right.setOrientation(HORIZONTAL);
        right.setGravity(Gravity.CENTER_VERTICAL);
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setBackUpEnabled(boolean enabled) {
        backUp.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setBackUpOnClickListener(View.OnClickListener l) {
        backUp.setOnClickListener(l);
    }

    /** Puts a view in the centre, under the updating view. */
    public void addCenterView(View v) {
        center.addView(v, center.getChildCount() - 1, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER_VERTICAL));
        applyUpdatingState();
    }

    public void addRightView(View v) {
        right.addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setUpdatingViewClickListener(View.OnClickListener l) {
        updating.setOnClickListener(l);
    }

    /** Text the updating view shows while the container is in the given state. */
    public void setUpdatingViewText(int state, String text) {
        updatingTexts.put(state, text);
        if (state == updatingState) updatingText.setText(text);
    }

    /**
     * A state other than 0 shows the updating view with a running spinner in place of the centre
     * views; 0 shows the centre views again and resets the rotation progress.
     */
    public void setUpdatingState(int state) {
        updatingState = state;
        if (state == UPDATING_NONE) setRotationProgress(0);
        applyUpdatingState();
    }

    public int getUpdatingState() {
        return updatingState;
    }

    private void applyUpdatingState() {
        boolean on = updatingState != UPDATING_NONE;
        for (int i = 0; i < center.getChildCount(); i++) {
            View child = center.getChildAt(i);
            child.setVisibility((child == updating) == on ? VISIBLE : INVISIBLE);
        }
        String text = updatingTexts.get(updatingState);
        updatingText.setText(text == null ? "" : text);
        if (on) rotationView.setVisibility(GONE);
    }

    public void setRotationMax(int max) {
        rotationMax = max;
    }

    public int getRotationMax() {
        return rotationMax;
    }

    /** Turns the refresh arrow by progress/max of a full turn; 0 hides it. */
    public void setRotationProgress(int progress) {
        rotationProgress = progress;
        rotationView.setVisibility(progress > 0 && updatingState == UPDATING_NONE ? VISIBLE : GONE);
        rotationView.setRotation(rotationMax > 0 ? 360f * progress / rotationMax : 0f);
    }

    public int getRotationProgress() {
        return rotationProgress;
    }
}
