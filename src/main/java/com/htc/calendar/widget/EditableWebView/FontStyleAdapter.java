/*
 * Supplies the three font-style cells, each an icon plus a content description taken from the
 * labels built in the constructor. The icon order is 0 underline, 1 bold, 2 italic. It must stay
 * in step with the popup's font-style switch, which maps the same positions to callbacks.
 */
package com.htc.calendar.widget.EditableWebView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.htc.calendar.R;
import com.htc.lib1.cc.widget.HtcImageButton;

import java.util.ArrayList;

class FontStyleAdapter extends BaseAdapter {
    final ComposeStyleBarPopupMenu popupMenu;

    /**
     * Three labels, so getCount is 3. getView reads the label at the same index as the cell's
     * accessibility text.
     */
    private String[] mItemStrings = new String[] {};

    public FontStyleAdapter(final ComposeStyleBarPopupMenu popupMenu) {
        this.popupMenu = popupMenu;

        final ArrayList<String> items = new ArrayList<String>();
        items.add(popupMenu.mContext.getString(R.string.calendar_strikeout_button));
        items.add(popupMenu.mContext.getString(R.string.calendar_bold_button));
        items.add(popupMenu.mContext.getString(R.string.calendar_italic_button));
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

        // Recycled cells are fully rewritten: for each valid position, both the icon and the
        // description are set.
        View view = convertView;
        if (view == null) {
            view = popupMenu.mInflater.inflate(R.layout.compose_popup, parent, false);
        }

        final HtcImageButton fontStyleImageButton = (HtcImageButton) view.findViewById(R.id.item_htc_imagebutton);

        if (fontStyleImageButton != null) {
            if (position == 0) {
                fontStyleImageButton.setIconResource(R.drawable.evernote_ic_underlined);
            } else if (position == 1) {
                fontStyleImageButton.setIconResource(R.drawable.evernote_ic_bold);
            } else if (position == 2) {
                fontStyleImageButton.setIconResource(R.drawable.evernote_ic_italic);
            }

            // This runs for any position, so a position past 2 throws here even though no icon
            // branch matched.
            fontStyleImageButton.setContentDescription(mItemStrings[position]);

        }
        return view;
    }

}
