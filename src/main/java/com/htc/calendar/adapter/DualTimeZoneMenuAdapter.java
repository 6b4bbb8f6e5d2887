/*
 * Builds the three-row menu for the second time zone setting. getTZMenuAdapter fills a list of
 * TzMenuItem pairs, each a stored key and a string resource id. It wraps that list in the adapter,
 * whose getView shows each title as the first line of a two-line item and hides the second line. A
 * caller reads the chosen row's key through getItem(position).getValue().
 */
package com.htc.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.htc.calendar.R;
import com.htc.lib1.cc.widget.HtcListItem2LineText;

import java.util.ArrayList;

/**
 * Menu of the second time zone settings: none, automatic (the home time zone) and a zone the user
 * picks. The KEY_ values are what the time zone setting stores.
 */
public class DualTimeZoneMenuAdapter extends ArrayAdapter {
    public static final String KEY_TIME_ZONE_NONE = "None";
    public static final String KEY_TIME_ZONE_AUTO = "Auto";
    public static final String KEY_TIME_ZONE_CUSTOMIZE = "Customize";

    private LayoutInflater inflater;
    private ArrayList items;
    private int layoutId;

    /**
     * Private, so the only instance comes from getTZMenuAdapter; the inflater, list and layout id
     * are kept because getView binds rows itself instead of using ArrayAdapter's default TextView
     * binding.
     */
    private DualTimeZoneMenuAdapter(Context ctx, int aLayoutId, ArrayList aItems)
    {
        super(ctx, aLayoutId, aItems);
        this.inflater = (LayoutInflater) ctx.getSystemService("layout_inflater");
        this.items = aItems;
        this.layoutId = aLayoutId;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        // A recycled row is reused and only its text is reset; a new row is inflated without
        // attaching, since the list view attaches it.
        if(view == null)
        {
            view = this.inflater.inflate(this.layoutId, parent, false);
        }

        HtcListItem2LineText text = (HtcListItem2LineText) view.findViewById(R.id.two_lines_item_text);
        // A layout without the two_lines_item_text view gives a blank row instead of a crash.
        if(text != null)
        {
            text.setPrimaryText(((TzMenuItem)this.items.get(position)).getTitleID());
            text.setSecondaryTextVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Narrows ArrayAdapter's item to TzMenuItem; an index outside 0..2 throws from the list.
     */
    public TzMenuItem getItem(int index)
    {
        return (TzMenuItem)this.items.get(index);
    }

    public static DualTimeZoneMenuAdapter getTZMenuAdapter(Context context)
    {
        ArrayList menus = new ArrayList();
        menus.add(new TzMenuItem(KEY_TIME_ZONE_NONE, R.string.pref_timezone_none));
        menus.add(new TzMenuItem(KEY_TIME_ZONE_AUTO, R.string.pref_timezone_auto));
        menus.add(new TzMenuItem(KEY_TIME_ZONE_CUSTOMIZE, R.string.pref_timezone_customize));
        // The rows reuse the favorite_contact_row layout, which must contain two_lines_item_text
        // for the titles to show.
        return new DualTimeZoneMenuAdapter(context, R.layout.favorite_contact_row, menus);
    }

    public static class TzMenuItem
    {
        private String value;
        private int titleId;

        public TzMenuItem(String value, int title)
        {
            this.value = value;
            this.titleId = title;
        }

        public String getValue()
        {
            return this.value;
        }

        public int getTitleID()
        {
            return this.titleId;
        }
    }
}
