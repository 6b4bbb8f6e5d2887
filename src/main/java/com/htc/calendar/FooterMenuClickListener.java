/*
 * Runs the option for a tapped footer menu item through MenuHelper, then closes the footer menu
 * without animation.
 */
package com.htc.calendar;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.htc.calendar.adapter.FooterMenuAdapter.FooterMenuItem;

class FooterMenuClickListener implements AdapterView.OnItemClickListener {
	
    final CalendarActivityMain activity;

    FooterMenuClickListener(CalendarActivityMain calendarActivityMain)
    {
        activity = calendarActivityMain;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long l)
    {
        FooterMenuItem item = (FooterMenuItem)adapterview.getAdapter().getItem(position);
        if(item != null)
        {
            MenuHelper.doOptionsItemSelected(activity, item.getId());
        } else
        {
            Log.d("CalendarActivityMain", "onItemClick(), item or mFooterMenuListener is null");
        }
        // The menu is dismissed even when the item is null, so any tap closes it, provided it
        // exists.
        if(activity.footerMenu != null)
            activity.footerMenu.dismissWithoutAnimation();
    }
}
