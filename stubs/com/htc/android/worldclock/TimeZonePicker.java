// Stand-in for the world clock app's time zone picker: lists the device's time zones by city and returns the one tapped (its city name, city code and zone id).
package com.htc.android.worldclock;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class TimeZonePicker extends ListActivity {

    private final List<String> ids = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        List<String> cities = new ArrayList<String>();
        for (String id : TimeZone.getAvailableIDs()) {
            // The zones named after a city: "Asia/Tokyo" is listed as "Tokyo".
            if (id.indexOf('/') > 0 && !id.startsWith("Etc/") && !id.startsWith("SystemV/")) {
                ids.add(id);
                cities.add(city(id));
            }
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        Intent result = new Intent();
        result.putExtra("name", city(ids.get(position)));
        // The clock's cities carry no weather code here.
        result.putExtra("cityCode", "");
        result.putExtra("timezoneId", ids.get(position));
        setResult(RESULT_OK, result);
        finish();
    }

    private static String city(String id) {
        return id.substring(id.lastIndexOf('/') + 1).replace('_', ' ');
    }
}
