package com.htc.calendar;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;

import com.htc.lib1.cc.widget.HtcListView;

import java.util.ArrayList;

/**
 * List of the delete screen: day labels and checkable event rows, built from an instances cursor.
 * Each click on an event row reports the number of checked rows to the activity.
 */
public class DeleteListView extends HtcListView {

    /**
     * Told the number of checked rows whenever it changes.
     */
    public interface OnActivityItemClickListener {
        void OnNumberofItemClicked(int nSelectedCount);
    }

    private static final int FADE_DURATION = 300;

    DeleteByLabelAdapter deleteAdapter;
    int selectedCount = 0;
    OnActivityItemClickListener selectionListener;

    private boolean animationEnabled = false;
    private int animationType = 0;
    private ArrayList delPositions;

    public DeleteListView(Context context) {
        super(context);
        init(context);
    }

    public DeleteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeleteListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        deleteAdapter = new DeleteByLabelAdapter(context);
        setAdapter(deleteAdapter);
        setOnItemClickListener(new DeleteListItemClickListener(this));
        setDividerController(new DeleteListDividerController(this));
    }

    public void setActivityOnItemClickListener(OnActivityItemClickListener listener) {
        selectionListener = listener;
    }

    /**
     * With animation on, the rows handed to setDelPositionsList fade out (type 2) or are hidden
     * (any other type) while they are deleted.
     */
    public void enableAnimation(int type, boolean enable) {
        animationType = type;
        animationEnabled = enable;
    }

    /**
     * The rows of the list, labels included; null until the first cursor arrives.
     */
    public ArrayList getRowInfo() {
        return deleteAdapter.getRowInfo();
    }

    /**
     * Redraws the rows after their checked states were changed from outside, and reports the new
     * number of checked rows.
     */
    public void notifyDataSetChanged(int nSelectedCount) {
        selectedCount = nSelectedCount;
        deleteAdapter.notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.OnNumberofItemClicked(selectedCount);
        }
    }

    /**
     * Rebuilds the rows from the cursor, with none checked, and shows today's label first. The
     * rows hold copies of the values, so the cursor is closed afterwards.
     */
    public void setCursor(Cursor cursor) {
        deleteAdapter.calculateDelete(cursor);
        selectedCount = 0;
        deleteAdapter.notifyDataSetChanged();
        setSelection(deleteAdapter.getTodayPosition());
        if (selectionListener != null) {
            selectionListener.OnNumberofItemClicked(selectedCount);
        }
        post(new CursorCloseTask(this, cursor));
    }

    /**
     * positions count the rows from 1, labels included.
     */
    public void setDelPositionsList(ArrayList positions) {
        delPositions = positions;
        if (!animationEnabled || delPositions == null) {
            return;
        }
        int first = getFirstVisiblePosition();
        for (Object obj : delPositions) {
            View child = getChildAt(((Integer) obj).intValue() - 1 - first);
            if (child == null) {
                continue;
            }
            if (animationType == 2) {
                child.animate().alpha(0f).setDuration(FADE_DURATION);
            } else {
                child.setVisibility(View.INVISIBLE);
            }
        }
    }
}
