/*
 * Builds list adapters for the weather settings menus and keeps the city list behind the city
 * adapter, so a picked position can be turned back into a city name and code. One instance per
 * process holds the application context. getCityListAdapter fills cityList, so the position
 * lookups return an empty string until it has run.
 */
package com.htc.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public class SettingAdapterManager{
    private static SettingAdapterManager manager = null;
    private Context appContext;
    private ArrayList cityList;
    private Resources res;
  

    private SettingAdapterManager(Context context) {
        appContext = context.getApplicationContext();
        res = appContext.getResources();
    }


    public static SettingAdapterManager getInstance(Context context) {
        if(manager == null){
        	manager = new SettingAdapterManager(context);
        }
        return manager;
    }

    

    public WeatherMenuAdapter getWeatherMenuAdapter() {
        String[] weatherMenuTemp = appContext.getResources().getStringArray(R.array.weather_menu_items);
        ArrayList weathermenuList = new ArrayList(Arrays.asList(weatherMenuTemp));
        return new WeatherMenuAdapter(this, appContext, 
                com.htc.calendar.R.layout.option_by_last_frame_text, 
                weathermenuList);
    }
    
    public CityListAdapter getCityListAdapter() {      
        return new CityListAdapter(this, appContext,	
                com.htc.calendar.R.layout.option_by_last_frame_text, 
                buildCityList());
    }

    /**
     * Splits at the first slash, so "Paris/Current" yields "Current". A position outside the list
     * throws from ArrayList.get.
     */
    public String getCityCodebyPosition(Integer position){
		String cityCode = "";		
		if (cityList != null) {
			String temp = (String) cityList.get(position);
			cityCode = temp.substring(temp.indexOf("/") + 1, temp.length());
		}
        Log.v("SettingAdapterManager","getCityCodebyPosition is :" + cityCode);
		return cityCode;
	}
	
	public String getCityNamebyPosition(Integer position){
		String cityName = "";
		if (cityList != null) {
			String temp = (String) cityList.get(position);
			cityName = temp.substring(0,temp.indexOf("/"));
		}
        Log.v("SettingAdapterManager","getCityNamebyPosition is :" + cityName);
		return cityName;
	}
	
	/**
	 * Each entry is stored as value + "/" + key, so key "Current" with value "Paris" gives
	 * "Paris/Current". The "None" entry comes first and "Current" second when their values are
	 * non-empty, then the other entries in the map's iteration order. The loop skips any key that
	 * merely contains either word. An empty map leaves the list empty and skips initWeatherCity.
	 */
	private ArrayList buildCityList(){
		cityList = new ArrayList();
		Map<String, String> weatherMap = Utils.getWeatherList(appContext);
		if (weatherMap.size() > 0) { 
            String url = weatherMap.get("Current"); 
		    if(!TextUtils.isEmpty(weatherMap.get("None")))
		      cityList.add(weatherMap.get("None")+"/None");
		     if(!TextUtils.isEmpty(url))
			  cityList.add(weatherMap.get("Current")+"/Current");
		     
			Set<Map.Entry<String, String>> ent= weatherMap.entrySet();			
			for (Map.Entry<String, String> entry : ent){
				String key = entry.getKey();
				String value = entry.getValue();
				if (key.contains("Current") || key.contains("None")) {
					continue;
				}
				cityList.add(value + "/" + key);
			}
			Utils.initWeatherCity(appContext,weatherMap);
		}
        return cityList; 
	}
}
