/*
 * Single-choice dialog listener for deleting a repeating event. Clicking an item records its
 * index. The positive button deletes using the id at that index in repeatItems, then refreshes
 * notifications.
 */
package com.htc.calendar;

import android.content.DialogInterface;
import android.util.Log;

class RepeatDeleteChoiceListener implements DialogInterface.OnClickListener {
    final DeleteEventHelper helper;
    private int selectedIndex;

    RepeatDeleteChoiceListener(DeleteEventHelper helper) {
        this.helper = helper;
        // The index defaults to the first item, so confirming without picking deletes using
        // repeatItems[0].
        this.selectedIndex = 0;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            try {
                ItemValue m = (ItemValue) helper.repeatItems[selectedIndex];
                Log.i("DeleteEventHelper",
                        "go to deleteRepeatingEvent m.getId() is :"
                                + m.getId());
                DeleteEventHelper.deleteRepeatingEvent(helper, m.getId());
                helper.updateNotification(true, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (which != DialogInterface.BUTTON_NEGATIVE) {
            Log.i("DeleteEventHelper", "Click item position: " + which);
            selectedIndex = which;
        }
    }
}
