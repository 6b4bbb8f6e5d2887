package com.htc.calendar;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Rows of the weather menu: one text row per entry of R.array.weather_menu_items.
 */
class WeatherMenuAdapter extends ArrayAdapter {
    final SettingAdapterManager manager;

    WeatherMenuAdapter(SettingAdapterManager manager, Context context, int layoutId, ArrayList items) {
        super(context, layoutId, items);
        this.manager = manager;
    }
}
