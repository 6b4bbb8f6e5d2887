/*
 * Supplies the four font-size cells for the popup. The constructor loads four labels from
 * resources, and getView puts one icon per position into a compose_popup cell, reusing convertView
 * when given. Positions run from large to very small, and the popup's font-size listener passes
 * the same position to the callback.
 */
package com.htc.calendar.widget.EditableWebView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.htc.calendar.R;
import com.htc.lib1.cc.widget.HtcImageButton;

import java.util.ArrayList;

class FontSizeAdapter extends BaseAdapter {

    final ComposeStyleBarPopupMenu popupMenu;

    /**
     * Holds the labels. Its length of 4 is what getCount reports, so the labels decide how many
     * cells appear.
     */
    private String[] mItemStrings = new String[] {};

    public FontSizeAdapter(final ComposeStyleBarPopupMenu popupMenu) {
        this.popupMenu = popupMenu;

        final ArrayList<String> items = new ArrayList<String>();
        items.add(popupMenu.mContext.getString(R.string.calendar_str_filter_text_size_long));
        items.add(popupMenu.mContext.getString(R.string.calendar_str_filter_text_size_medium));
        items.add(popupMenu.mContext.getString(R.string.calendar_str_filter_text_size_small));
        items.add(popupMenu.mContext.getString(R.string.calendar_str_filter_text_size_very_small));
        mItemStrings = items.toArray(new String[items.size()]);
    }

    @Override
    public int getCount() {
        return mItemStrings.length;
    }

    @Override
    public Object getItem(final int position) {
        // A position outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return mItemStrings[position];
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // A recycled cell is reused, but its icon is set again on every call, so it never keeps an
        // old icon for positions 0 to 3.
        View view = convertView;
        if (view == null) {
            view = popupMenu.mInflater.inflate(R.layout.compose_popup, parent, false);
        }

        final HtcImageButton fontsizeImageButton = (HtcImageButton) view.findViewById(R.id.item_htc_imagebutton);

        // If the layout lacks item_htc_imagebutton, the cell is returned blank instead of failing.
        if (fontsizeImageButton != null) {
            if (position == 0) {
                fontsizeImageButton.setIconResource(R.drawable.evernote_ic_large);
            } else if (position == 1) {
                fontsizeImageButton.setIconResource(R.drawable.evernote_ic_note_normal);
            } else if (position == 2) {
                fontsizeImageButton.setIconResource(R.drawable.evernote_ic_small);
            } else if (position == 3) {
                fontsizeImageButton.setIconResource(R.drawable.evernote_ic_verysmall);
            }
        }
        return view;
    }
}
