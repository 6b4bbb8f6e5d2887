/*
 * Supplies seven text-color cells. Each cell passes the same glyph drawable and one entry of
 * mTextColors to ColorUtil.applyColorMultiply, and sets the matching color name as its content
 * description. mItemStrings and mTextColors are parallel: index i names and colors cell i. The
 * popup's text-color listener passes that same index to onFontColorClick.
 */
package com.htc.calendar.widget.EditableWebView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.htc.calendar.R;
import com.htc.calendar.utils.ColorUtil;
import com.htc.lib1.cc.widget.HtcImageButton;

import java.util.ArrayList;

class TextColorAdapter extends BaseAdapter {

    final ComposeStyleBarPopupMenu popupMenu;

    private String[] mItemStrings = new String[] {};
    /**
     * Parallel to mItemStrings: both hold 7 entries in the order red, green, blue, yellow, black,
     * gray, white. Adding a color means adding to both, or getView reads past the end of one of
     * them.
     */
    private int[] mTextColors = new int[] {
            ColorUtil.COLOR_RED,
            ColorUtil.COLOR_GREEN,
            ColorUtil.COLOR_BLUE,
            ColorUtil.COLOR_YELLOW,
            ColorUtil.COLOR_BLACK,
            ColorUtil.COLOR_GRAY,
            ColorUtil.COLOR_WHITE
    };

    public TextColorAdapter(final ComposeStyleBarPopupMenu popupMenu) {
        this.popupMenu = popupMenu;

        final ArrayList<String> items = new ArrayList<String>();
        items.add(popupMenu.mContext.getString(R.string.calendar_mail_setup_serverbind_color_tag_red));
        items.add(popupMenu.mContext.getString(R.string.calendar_mail_setup_serverbind_color_tag_green));
        items.add(popupMenu.mContext.getString(R.string.calendar_mail_setup_serverbind_color_tag_blue));
        items.add(popupMenu.mContext.getString(R.string.calendar_mail_setup_serverbind_color_tag_yellow));
        items.add(popupMenu.mContext.getString(R.string.calendar_color_picker_black));
        items.add(popupMenu.mContext.getString(R.string.calendar_color_picker_grey));
        items.add(popupMenu.mContext.getString(R.string.calendar_color_picker_white));
        mItemStrings = items.toArray(new String[items.size()]);
    }

    @Override
    public int getCount() {
        // The count comes from the labels (7), not from the color array.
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

        // convertView is reused when present. The icon is rebuilt on every call, so a recycled
        // cell never shows a previous cell's color.
        View view = convertView;
        if (view == null) {
            view = popupMenu.mInflater.inflate(R.layout.compose_popup, parent, false);
        }
        final HtcImageButton textColorImageButton = (HtcImageButton) view.findViewById(R.id.item_htc_imagebutton);

        if (textColorImageButton != null) {

            Drawable drawalbe = null;
            final Context context = popupMenu.mContext;
            drawalbe = ColorUtil
                    .applyColorMultiply(context, R.drawable.evernote_ic_text_color_word, mTextColors[position]);
            textColorImageButton.setIconDrawable(drawalbe);
            textColorImageButton.setContentDescription(mItemStrings[position]);
        }
        return view;
    }

}
