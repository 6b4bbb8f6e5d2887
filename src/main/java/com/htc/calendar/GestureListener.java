/*
 * Turns touch gestures on a MonthView into cell selection: a press selects the touched cell, a
 * long press selects and triggers the view's long click, a tap selects unless a scroll marked the
 * touch active, and flings are not consumed. Touches above the view's top fixed area select
 * nothing.
 */
package com.htc.calendar;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final MonthView view;

    GestureListener(MonthView view2) {
        super();
        this.view = view2;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        // A press in the fixed header selects nothing, but onDown still returns true.
        if (y >= view.getTopFixedAreaHeight()) {
            selectCell(x, y);
            view.setSelectionMode(1);
        }
        return true;
    }

    /**
     * Starts a new selection
     *
     * @param xLocation The x location of the touch point
     * @param yLocation The y location of the touch point
     */
    private void selectCell(int xLocation, int yLocation) {
        int row = view.getRowAt(yLocation);
        int column = view.getColumnAt(xLocation);
        // Clamps to the last row and column of the 6 by 7 grid so a touch past the edge picks the
        // edge cell; e.g. column 8 becomes 6.
        if (row > 5) {
            row = 5;
        }
        if (column > 6) {
            column = 6;
        }

        column = HtcUtils.getCorrectPosition(column, view.context);
        view.cursor.setSelectedRowColumn(row, column);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // A view that is no longer attached to a parent ignores the long press.
        if (view.getParent() == null) {
            return;
        }

        int x = (int) e.getX();
        int y = (int) e.getY();

        if (y >= view.getTopFixedAreaHeight()) {
            // selectCellAt with false reports whether the touch hit a valid cell; only then is the
            // long click performed and selection mode 3 set.
            if (!view.selectCellAt(x, y, false)) {
                Log.d("MonthView", "onLongPress not valide");
                return;
            }
            view.performLongClick();
            view.setSelectionMode(3);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        // A scroll marks the touch active so onSingleTapUp skips selecting; this listener never
        // clears the flag.
        view.touchActive = true;
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (!view.touchActive) {
            int x = (int) e.getX();
            int y = (int)e.getY();
            if(y >= view.getTopFixedAreaHeight()) {
                try {
                    view.selectCellAt(x, y, true);
                } catch (Exception err) {
                    Log.e("MonthView","onSingleTapUp exception",err);
                }
            }
        }
        return true;
    }
};
