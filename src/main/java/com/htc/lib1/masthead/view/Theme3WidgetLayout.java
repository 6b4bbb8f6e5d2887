/*
 * Theme3WidgetLayout is a widget layout that adds a separate day-of-week text and a dark location
 * icon to the base layout. It hooks click listeners onto the clock, info area and weather views.
 * It splits a combined date string into a date part and a day-of-week part, then shows each in its
 * own view.
 */
package com.htc.lib1.masthead.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.htc.lib1.masthead.R;

public class Theme3WidgetLayout extends WidgetLayout{

    private final static String TAG2 = Theme3WidgetLayout.class.getSimpleName();
    TextView dayOfWeekText;

    Theme3WidgetLayout(Context context,View view,boolean isDual,int modeType){
        super(context,view,isDual,modeType);

        // May be null if the inflated view has no such child; setDate checks for null before using
        // it.
        dayOfWeekText=(TextView)view.findViewById(R.id.day_of_week_text);
        
        setCityIconResource(R.drawable.clock_weather_icon_location_dark_s);
    }
    
    @Override
    void updateClockTime(int[] time,boolean showZero){
        // Always passes false as the middle argument to setClockTime; only showZero comes from the
        // caller.
        super.setClockTime(time,false,showZero);
    }
    
    
    @Override
    void setClockClickListener(final Masthead.ClickListener listener){

        if(mClockView != null){
            mClockView.setOnClickListener(new ClockClickListener(this,listener));
        }

        // In dual-clock mode the info area gets no tap listener, so only the clock view reacts to
        // taps there.
        if(!mIsDualClock && mInfoAreaView != null){
            mInfoAreaView.setOnClickListener(new ClockTapListener(this,listener));
        }        

    }    
    
    @Override
    void setWeatherClickListener(final Masthead.ClickListener listener){
        if(mWeatherView != null){
            mWeatherView.setOnClickListener(new WeatherClickListener(this,listener));
        }    
    }

    @Override
    void setDate(CharSequence date){

        // The date text and the day of week are joined by "_____"
        String[] splits=null;
        if(date != null){
            // For input "A_____B", splits is {"A", "B"}. Any parts after the second are ignored.
            splits=date.toString().split("_____");
        }

        // Null input, or text without the separator, returns here and leaves every view unchanged.
        if(splits == null || splits.length <=1){
            return;
        }

        // The info area is made visible only when an AM/PM view also exists.
        if(mAmPmTextView != null && mInfoAreaView != null){
            mInfoAreaView.setVisibility(View.VISIBLE);
        }                


        if(mDateTextView != null){
            setTextAndLocale(mDateTextView,splits[0]);
        }

        DebugLog.logDebugFormat(TAG2,"set date %s",splits[0]);

        if(dayOfWeekText != null){
            String day=toUpperCase(mContext,splits[1]);
            dayOfWeekText.setText(day);
        }        



    }

}
