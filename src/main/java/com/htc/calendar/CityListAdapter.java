/*
 * Shows the weather city choices: the ArrayAdapter builds and binds each row, then getView
 * replaces the row's text with the manager's name for that position.
 */
package com.htc.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the weather city choice. Entries are "name/code"; a row shows the name only.
 */
class CityListAdapter extends ArrayAdapter {
    final SettingAdapterManager manager;

    CityListAdapter(SettingAdapterManager manager, Context context, int layoutId, ArrayList items) {
        super(context, layoutId, items);
        this.manager = manager;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass binds the raw entry first, so the row's text must be overwritten after
        // this call.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(manager.getCityNamebyPosition(position));
        return view;
    }
}
