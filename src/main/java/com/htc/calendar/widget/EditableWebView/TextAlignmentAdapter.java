/*
 * Supplies three alignment cells, with icons for left, centered and right and a content
 * description from the matching label. The popup's alignment listener maps positions 0, 1 and 2 to
 * its callbacks, so reordering cells here changes which callback each icon triggers.
 */
package com.htc.calendar.widget.EditableWebView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.htc.calendar.R;
import com.htc.lib1.cc.widget.HtcImageButton;

import java.util.ArrayList;

class TextAlignmentAdapter extends BaseAdapter {

    final ComposeStyleBarPopupMenu popupMenu;

    /**
     * Three labels fix getCount at 3, and label i describes cell i.
     */
    private String[] mItemStrings = new String[] {};

    public TextAlignmentAdapter(final ComposeStyleBarPopupMenu popupMenu) {
        this.popupMenu = popupMenu;

        final ArrayList<String> items = new ArrayList<String>();
        items.add(popupMenu.mContext.getString(R.string.compose_strike_ic_align_left));
        items.add(popupMenu.mContext.getString(R.string.compose_strike_ic_align_center));
        items.add(popupMenu.mContext.getString(R.string.compose_strike_ic_align_right));
        mItemStrings = items.toArray(new String[items.size()]);
    }

    @Override
    public int getCount() {
        return mItemStrings.length;
    }

    @Override
    public Object getItem(final int position) {
        return mItemStrings[position];
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // convertView is reused when present. The icon and description are both reset on each
        // call, so a recycled cell shows the state for its new position.
        View view = convertView;
        if (view == null) {
            view = popupMenu.mInflater.inflate(R.layout.compose_popup, parent, false);
        }

        final HtcImageButton textAlignmentImageButton = (HtcImageButton) view.findViewById(R.id.item_htc_imagebutton);

        if (textAlignmentImageButton != null) {
            if (position == 0) {
                textAlignmentImageButton.setIconResource(R.drawable.evernote_ic_text_left);
            } else if (position == 1) {
                textAlignmentImageButton.setIconResource(R.drawable.evernote_ic_text_centered);
            } else if (position == 2) {
                textAlignmentImageButton.setIconResource(R.drawable.evernote_ic_text_right);
            }
            // The label is read for any position, so a position past 2 throws
            // ArrayIndexOutOfBoundsException even though no icon branch matches.
            textAlignmentImageButton.setContentDescription(mItemStrings[position]);
        }
        return view;
    }

}
