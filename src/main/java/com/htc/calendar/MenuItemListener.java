/*
 * Handles MonthView's menu items: ids 2 and 3 record Month as the back fragment and switch to the
 * Agenda or Day fragment, and id 6 opens EditEvent for a one-hour new event at the selected time.
 * Other ids return false, leaving the click unconsumed.
 */
package com.htc.calendar;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.MenuItem;

class MenuItemListener implements MenuItem.OnMenuItemClickListener {
    final MonthView view;

    MenuItemListener(MonthView view2) {
        this.view = view2;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case 2 :
                // With no month fragment, items 2 and 3 switch nothing but still report the click
                // as handled.
                if (view.monthFragment != null) {
                    CalendarContext.getInstance().setBackFragment("Month");
                    HtcUtils.switchFragment(view.monthFragment.getActivity(), "Agenda");
                }
                result = true;
                break;
            case 3 :
                if (view.monthFragment != null) {
                    CalendarContext.getInstance().setBackFragment("Month");
                    HtcUtils.switchFragment(view.monthFragment.getActivity(), "Day");
                }
                result = true;
                break;
            case 6 :
                long selectedTime = CalendarContext.getInstance().getCurrentSelectedTimeInMillis();
                // The start is the selected time after correctNewEventStartTime, and the end is
                // one hour later.
                selectedTime = HtcUtils.correctNewEventStartTime(false, selectedTime);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClassName(view.monthFragment.getActivity(), EditEvent.class.getName());
                // Extras are in milliseconds; e.g. a corrected start of 1000000 gives an endTime
                // of 1000000 + 3600000 = 4600000.
                intent.putExtra("beginTime", selectedTime);
                intent.putExtra("endTime", selectedTime + DateUtils.HOUR_IN_MILLIS);
                view.monthFragment.startActivity(intent);
                result = true;
                break;
        }
        return result;
    }
};
