/*
 * Supplies five highlight cells. Positions 0 to 3 tint a glyph red, green, blue or yellow, and
 * position 4 shows a clear icon labelled with the erase string. Labels and colors are parallel
 * arrays of five, and the popup's highlight listener forwards the tapped position to
 * onHighlightColorClick.
 */
package com.htc.calendar.widget.EditableWebView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.htc.calendar.R;
import com.htc.calendar.utils.ColorUtil;
import com.htc.lib1.cc.widget.HtcImageButton;

import java.util.ArrayList;

class TextHighlightColorAdapter extends BaseAdapter {
    final ComposeStyleBarPopupMenu popupMenu;
    private String[] mItemStrings = new String[]{};
    /**
     * Index 4 (COLOR_BLACK) is never read, because getView draws the clear icon at position 4
     * instead of tinting.
     */
    private int[] mTextHighlightColors = new int[]{
            ColorUtil.COLOR_RED,
            ColorUtil.COLOR_GREEN,
            ColorUtil.COLOR_BLUE,
            ColorUtil.COLOR_YELLOW,
            ColorUtil.COLOR_BLACK,
    };

    public TextHighlightColorAdapter(final ComposeStyleBarPopupMenu popupMenu) {
        this.popupMenu = popupMenu;

        final ArrayList<String> items = new ArrayList<String>();
        items.add(popupMenu.mContext.getString(R.string.calendar_mail_setup_serverbind_color_tag_red));
        items.add(popupMenu.mContext.getString(R.string.calendar_mail_setup_serverbind_color_tag_green));
        items.add(popupMenu.mContext.getString(R.string.calendar_mail_setup_serverbind_color_tag_blue));
        items.add(popupMenu.mContext.getString(R.string.calendar_mail_setup_serverbind_color_tag_yellow));
        items.add(popupMenu.mContext.getString(R.string.calendar_color_picker_erase));
        mItemStrings = items.toArray(new String[items.size()]);
    }

    @Override
    public int getCount() {
        // The count comes from the five labels, so the labels and mTextHighlightColors must stay
        // the same length.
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

        View view = convertView;
        if (view == null) {
            view = popupMenu.mInflater.inflate(R.layout.compose_popup, parent, false);
        }
        final HtcImageButton textHighlightColorImageButton = (HtcImageButton) view.findViewById(R.id.item_htc_imagebutton);

        if (textHighlightColorImageButton != null) {
            // Position 4 is the erase cell. Every other position tints the word glyph, for example
            // position 3 with COLOR_YELLOW.
            if (position == 4) {
                textHighlightColorImageButton.setIconResource(R.drawable.evernote_ic_text_color_clear);
            } else {
                textHighlightColorImageButton.setIconDrawable(ColorUtil.applyColorMultiply(popupMenu.mContext, R.drawable.evernote_ic_text_color_word, mTextHighlightColors[position]));
            }

            // Every cell, including the erase cell, gets its label as content description.
            textHighlightColorImageButton.setContentDescription(mItemStrings[position]);

        }
        return view;
    }
}
