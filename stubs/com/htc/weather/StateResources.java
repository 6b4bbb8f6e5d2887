// Stand-in for the weather app's state resources: the large icon and the text of a weather condition id.
package com.htc.weather;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.htc.lib1.weather.resource.WeatherIcon;
import com.htc.lib1.weather.resource.WeatherText;

public class StateResources {

    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    /** A 64 dp icon; null for an unknown condition id. */
    public Drawable getLargeConditionIcon(int conditionId) {
        return WeatherIcon.icon(context, conditionId, 64);
    }

    public String getConditionText(int conditionId) {
        return WeatherText.getConditionText(context, conditionId);
    }

    /** Lets go of the context. */
    public void clear() {
        context = null;
    }
}
