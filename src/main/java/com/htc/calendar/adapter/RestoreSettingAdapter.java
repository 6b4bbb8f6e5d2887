/*
 * Builds the two-row menu of calendar restore modes. buildRestoreMenuAdapter reads the titles from
 * the pref_restore_calendar array and pairs them with TYPE_MERGE and TYPE_REPLACE. getView shows
 * each title as the first line of a two-line item with the second line hidden. A caller reads the
 * picked mode through getItem(position).getType().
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
 * Binds its own rows instead of using ArrayAdapter's default TextView binding, so it keeps the
 * inflater, the item list and the layout id itself.
 */
public class RestoreSettingAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    private ArrayList items;
    private int layoutId;

    /**
     * Private, so instances come only from buildRestoreMenuAdapter.
     */
    private RestoreSettingAdapter(Context ctx, int aLayoutId, ArrayList aItems)
    {
        super(ctx, aLayoutId, aItems);
        this.inflater = (LayoutInflater) ctx.getSystemService("layout_inflater");
        this.items = aItems;
        this.layoutId = aLayoutId;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        // A recycled row keeps its views and only gets new text; a new row is inflated without
        // attaching, since the list view attaches it.
        if(view == null)
        {
            view = this.inflater.inflate(this.layoutId, parent, false);
        }

        HtcListItem2LineText text = (HtcListItem2LineText) view.findViewById(R.id.two_lines_item_text);
        // A layout without the two_lines_item_text view gives a row with no title instead of a
        // crash.
        if(text != null)
        {
            text.setPrimaryText(((RestoreMenuItem)this.items.get(position)).getTitle());
            text.setSecondaryTextVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Narrows ArrayAdapter's item to RestoreMenuItem; an index outside 0..1 throws from the list.
     */
    public RestoreMenuItem getItem(int index)
    {
        return (RestoreMenuItem)this.items.get(index);
    }

    /**
     * One row per entry of pref_restore_calendar. The types 1 and 2 follow its order and match
     * the values that CalendarPreferenceActivity.saveRestoreSetting stores.
     */
    public static RestoreSettingAdapter buildRestoreMenuAdapter(Context context)
    {
        // The array needs at least two entries, or titles[1] throws
        // ArrayIndexOutOfBoundsException; entries past the second are not shown.
        String[] titles = context.getResources().getStringArray(R.array.pref_restore_calendar);
        ArrayList restoreMenus = new ArrayList();
        restoreMenus.add(new RestoreMenuItem(RestoreMenuItem.TYPE_MERGE, titles[0]));
        restoreMenus.add(new RestoreMenuItem(RestoreMenuItem.TYPE_REPLACE, titles[1]));
        // Shares the favorite_contact_row layout, which getView expects to contain
        // two_lines_item_text.
        return new RestoreSettingAdapter(context, R.layout.favorite_contact_row, restoreMenus);
    }

    /**
     * The type names the restore mode independently of list position.
     */
    public static class RestoreMenuItem
    {
        public static final int TYPE_MERGE = 1;
        public static final int TYPE_REPLACE = 2;
        private int type;
        private String title;

        public RestoreMenuItem(int type, String title)
        {
            this.type = type;
            this.title = title;
        }

        public int getType()
        {
            return this.type;
        }

        public String getTitle()
        {
            return this.title;
        }
    }
}
