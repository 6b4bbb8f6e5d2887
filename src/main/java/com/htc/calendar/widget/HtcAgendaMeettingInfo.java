/*
 * A row that pairs an icon with one line of text, inflated from item_meeting_info. Each setter
 * picks an icon drawable, sets the text and makes both views visible. setDisable hides both views
 * but keeps their space, and clears the text. Only the two-argument constructor inflates the
 * layout, so the setters need a view built that way, because otherwise icon and infoText are null.
 */
package com.htc.calendar.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.calendar.R;

public class HtcAgendaMeettingInfo extends LinearLayout {

    private Context context;

    private Resources resources;

    private ImageView icon;

    private TextView infoText;

    public HtcAgendaMeettingInfo(Context context) {
        super(context);
    }

    public HtcAgendaMeettingInfo(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        resources = this.context.getResources();
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaching to this LinearLayout makes the inflated children its own, so the findViewById
        // calls below can reach them.
        layoutInflater.inflate(R.layout.item_meeting_info, this, true);

        icon = (ImageView) findViewById(R.id.icon);
        infoText = (TextView) findViewById(R.id.infoText);
    }

    public void setAttendee(String attendeeTxt) {
        this.icon.setBackgroundResource(R.drawable.meeting_list_icon_attendees);
        this.infoText.setText(attendeeTxt);
        this.infoText.setVisibility(View.VISIBLE);
        this.icon.setVisibility(View.VISIBLE);
    }

    public void setLocation(String locationTxt) {
        this.icon.setBackgroundResource(R.drawable.meeting_list_icon_location);
        this.infoText.setText(locationTxt);
        this.infoText.setVisibility(View.VISIBLE);
        this.icon.setVisibility(View.VISIBLE);
    }

    public void setCrossDay(String crossDayTxt) {
        this.icon.setBackgroundResource(R.drawable.meeting_list_icon_calendarday);
        this.infoText.setText(crossDayTxt);
        this.infoText.setVisibility(View.VISIBLE);
        this.icon.setVisibility(View.VISIBLE);
    }

    /**
     * Null checks let this run on a view built with the one-argument constructor, where nothing
     * was inflated.
     */
    public void setDisable() {
        if (icon != null) {
            icon.setVisibility(View.INVISIBLE);
        }

        if (infoText != null) {
            infoText.setVisibility(View.INVISIBLE);
            infoText.setText("");
        }
    }
}
