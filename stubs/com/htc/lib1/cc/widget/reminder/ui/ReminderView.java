// Stand-in for the outside UI library's ReminderView: a lock-screen reminder with a draggable tile over a row of drop buttons
package com.htc.lib1.cc.widget.reminder.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.widget.reminder.drag.BaseTile;

import java.util.ArrayList;

/**
 * From top to bottom: the masthead, free space, the tile and the buttons. Dropping the tile on a
 * button calls onButtonDrop; dropping it elsewhere after dragging it at least half its height
 * calls onTileDrop. Subclasses give the buttons through getButtonCount and getButton, which
 * updateUI reads.
 */
public class ReminderView extends FrameLayout {

    private static final String TAG = "ReminderView";

    private final FrameLayout mMastheadSlot;
    private final FrameLayout mTileSlot;
    private final LinearLayout mButtonRow;
    private ReminderTile mTile;
    private final ArrayList<BaseTile.Button> mShownButtons = new ArrayList<BaseTile.Button>();

    public ReminderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        mMastheadSlot = new FrameLayout(context);
        mTileSlot = new FrameLayout(context);
        mButtonRow = new LinearLayout(context);
        mButtonRow.setGravity(Gravity.CENTER);
        content.addView(mMastheadSlot);
        content.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
        content.addView(mTileSlot);
        content.addView(mButtonRow);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Makes the tile from the layout resource and shows it in place of the former one. tileType
     * names the kind of tile; there is one kind here. Returns null when the layout cannot be
     * loaded.
     */
    public ReminderTile setReminderTile(int layoutResId, int tileType) {
        ReminderTile tile = new ReminderTile(getContext());
        try {
            LayoutInflater.from(getContext()).inflate(layoutResId, tile, true);
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, "no tile layout " + layoutResId, e);
            return null;
        }
        mTileSlot.removeAllViews();
        mTileSlot.addView(tile);
        mTile = tile;
        return tile;
    }

    public void setMastheadOnTop(View masthead) {
        mMastheadSlot.removeAllViews();
        if (masthead != null) {
            mMastheadSlot.addView(masthead);
        }
    }

    public void setTitle(TextView view, String title) {
        view.setText(title);
    }

    public int getButtonCount() {
        return 0;
    }

    public BaseTile.Button getButton(int index) {
        return null;
    }

    /**
     * Rebuilds the button row from getButtonCount and getButton.
     */
    public void updateUI() {
        mButtonRow.removeAllViews();
        mShownButtons.clear();
        for (int i = 0; i < getButtonCount(); i++) {
            final BaseTile.Button button = getButton(i);
            if (button == null) {
                continue;
            }
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(button.getTitle());
            view.setCompoundDrawablesWithIntrinsicBounds(null, button.getIcon(), null, null);
            boolean accessible = mTile != null && mTile.mButtonAccessibility;
            view.setImportantForAccessibility(accessible ? IMPORTANT_FOR_ACCESSIBILITY_YES
                    : IMPORTANT_FOR_ACCESSIBILITY_NO);
            if (accessible) {
                view.setContentDescription(button.getTitle());
                view.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        onButtonDrop(button);
                    }
                });
            }
            mButtonRow.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mShownButtons.add(button);
        }
    }

    public void onTileDrop(ReminderTile tile) {
    }

    public void onButtonDrop(BaseTile.Button button) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    /**
     * A drag in progress ends without a drop.
     */
    public void onPause() {
        if (mTile != null) {
            mTile.setTranslationX(0);
            mTile.setTranslationY(0);
        }
    }

    public void onStop() {
    }

    /**
     * Takes the tile, the buttons and the masthead away.
     */
    public void cleanUp() {
        mTileSlot.removeAllViews();
        mButtonRow.removeAllViews();
        mMastheadSlot.removeAllViews();
        mShownButtons.clear();
        mTile = null;
    }

    private void handleDrop(ReminderTile tile, float rawX, float rawY, float dx, float dy) {
        Rect hit = new Rect();
        int[] loc = new int[2];
        for (int i = 0; i < mButtonRow.getChildCount(); i++) {
            View view = mButtonRow.getChildAt(i);
            view.getLocationOnScreen(loc);
            hit.set(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
            if (hit.contains((int) rawX, (int) rawY)) {
                onButtonDrop(mShownButtons.get(i));
                return;
            }
        }
        if (Math.hypot(dx, dy) >= tile.getHeight() / 2f) {
            onTileDrop(tile);
        }
    }

    /**
     * The draggable tile; it reads out the strings added for accessibility.
     */
    public class ReminderTile extends BaseTile {
        boolean mButtonAccessibility;
        private final ArrayList<String> mAccessibilityStrings = new ArrayList<String>();

        ReminderTile(Context context) {
            super(context);
        }

        /**
         * true lets accessibility services see the buttons and activate them with a click, from
         * the next updateUI on.
         */
        public void setButtonAccessibilityEnabled(boolean enabled) {
            mButtonAccessibility = enabled;
        }

        public void addStringForAccessibility(String text) {
            mAccessibilityStrings.add(text);
            setContentDescription(TextUtils.join(", ", mAccessibilityStrings));
        }

        public void resetStringForAccessibility() {
            mAccessibilityStrings.clear();
            setContentDescription(null);
        }

        @Override
        protected void onDrop(float rawX, float rawY, float dx, float dy) {
            handleDrop(this, rawX, rawY, dx, dy);
        }
    }
}
