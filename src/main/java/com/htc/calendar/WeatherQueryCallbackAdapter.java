/*
 * Applies a weather query result to the manager: state 1 restores the weather data and state 2
 * clears it, each then telling the change listener, if one is set, true or false. Any other state
 * is only logged.
 */
package com.htc.calendar;

import android.util.Log;

class WeatherQueryCallbackAdapter implements WeatherQueryListener {
    final WeatherManager manager;
    WeatherQueryCallbackAdapter(final WeatherManager weatherManager){
        manager = weatherManager;
    }


    public void onWeatherQueryResult2(int state){
        Log.d("WeatherManager", "onWeatherQueryResult(), state:" + state);
        switch(state)
        {
            case 1 :
                manager.restoreWeatherData();
                if(manager.changeListener != null)
                    manager.changeListener.onWeatherDataChanged(true);
                break;
            case 2 :
                manager.clearWeatherData();
                if(manager.changeListener != null)
                    manager.changeListener.onWeatherDataChanged(false);
                break;
        }
    }
}
