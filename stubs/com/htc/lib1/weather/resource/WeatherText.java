// Stand-in for the weather resource library's condition texts: the English name of each weather condition id.
package com.htc.lib1.weather.resource;

import android.content.Context;
import android.util.SparseArray;

public class WeatherText {

    private static final SparseArray<String> TEXTS = new SparseArray<>();

    static {
        String[] texts = {
            "1", "Sunny", "2", "Mostly sunny", "3", "Partly sunny", "4", "Intermittent clouds",
            "5", "Hazy sunshine", "6", "Mostly cloudy", "7", "Cloudy", "8", "Overcast", "11", "Fog",
            "12", "Showers", "13", "Mostly cloudy with showers", "14", "Partly sunny with showers",
            "15", "Thunderstorms", "16", "Mostly cloudy with thunderstorms",
            "17", "Partly sunny with thunderstorms", "18", "Rain", "19", "Flurries",
            "20", "Mostly cloudy with flurries", "21", "Partly sunny with flurries", "22", "Snow",
            "23", "Mostly cloudy with snow", "24", "Ice", "25", "Sleet", "26", "Freezing rain",
            "29", "Rain and snow", "30", "Hot", "31", "Cold", "32", "Windy", "33", "Clear",
            "34", "Mostly clear", "35", "Partly cloudy", "36", "Intermittent clouds",
            "37", "Hazy moonlight", "38", "Mostly cloudy", "39", "Partly cloudy with showers",
            "40", "Mostly cloudy with showers", "41", "Partly cloudy with thunderstorms",
            "42", "Mostly cloudy with thunderstorms", "43", "Mostly cloudy with flurries",
            "44", "Mostly cloudy with snow",
        };
        for (int i = 0; i < texts.length; i += 2) {
            TEXTS.put(Integer.parseInt(texts[i]), texts[i + 1]);
        }
    }

    private WeatherText() {
    }

    /** The condition's name, or "" for an unknown id. */
    public static String getConditionText(Context context, int conditionId) {
        return TEXTS.get(conditionId, "");
    }
}
