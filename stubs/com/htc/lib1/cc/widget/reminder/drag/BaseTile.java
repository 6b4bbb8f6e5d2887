// Stand-in for the outside UI library's reminder BaseTile: a tile the user drags with a finger, and the drop buttons it offers
package com.htc.lib1.cc.widget.reminder.drag;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The tile follows the finger; when a drag past the touch slop ends it springs back and onDrop
 * gets the release point (screen coordinates) and the distance dragged.
 */
public class BaseTile extends FrameLayout {

    private final int mTouchSlop;
    private float mDownRawX;
    private float mDownRawY;
    private boolean mDragging;

    public BaseTile(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getRawX() - mDownRawX;
        float dy = ev.getRawY() - mDownRawY;
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownRawX = ev.getRawX();
            mDownRawY = ev.getRawY();
            mDragging = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                mDragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (mDragging) {
                setTranslationX(dx);
                setTranslationY(dy);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            boolean dropped = mDragging && ev.getActionMasked() == MotionEvent.ACTION_UP;
            mDragging = false;
            setTranslationX(0);
            setTranslationY(0);
            if (dropped) {
                onDrop(ev.getRawX(), ev.getRawY(), dx, dy);
            }
            return true;
        default:
            return super.onTouchEvent(ev);
        }
    }

    protected void onDrop(float rawX, float rawY, float dx, float dy) {
    }

    /**
     * A drop target offered with a tile: an id, a title and an icon.
     */
    public static class Button {
        final BaseTile mTile;
        private int mId = View.NO_ID;
        private CharSequence mTitle;
        private Drawable mIcon;

        public Button(BaseTile tile) {
            mTile = tile;
        }

        public void setId(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public CharSequence getTitle() {
            return mTitle;
        }

        public void setIcon(Drawable icon) {
            mIcon = icon;
        }

        public Drawable getIcon() {
            return mIcon;
        }
    }
}
