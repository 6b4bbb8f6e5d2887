/*
 * Builds the rows of the import target list. A row is inflated from layoutId only when no recycled
 * view is passed in. It is then filled with the color, name and account of the PreviewItem at that
 * position.
 */
package com.htc.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the import target choice: each calendar's color, name and account (PreviewItem).
 */
class CalendarsMenuAdapter extends ArrayAdapter {
    final IcsImportActivity activity;
    private LayoutInflater inflater;
    private int layoutId;

    CalendarsMenuAdapter(IcsImportActivity activity, Context context, int layoutId, ArrayList items) {
        super(context, layoutId, items);
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Each call sets all three fields, so nothing from the
        // row's previous item stays visible.
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(layoutId, parent, false);
        }
        // The item list must hold PreviewItem objects, or this cast fails.
        PreviewItem item = (PreviewItem) getItem(position);
        view.findViewById(R.id.preview_item_color).setBackgroundColor(item.color);
        ((TextView) view.findViewById(R.id.preview_item_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.preview_item_account)).setText(item.account);
        return view;
    }
}
