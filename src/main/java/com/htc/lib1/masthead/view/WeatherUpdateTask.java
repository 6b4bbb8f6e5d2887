/*
 * Hands a weather-info array to the masthead's weather display on whatever thread runs it, then
 * writes a debug log line.
 */
package com.htc.lib1.masthead.view;

class WeatherUpdateTask implements Runnable {

	WeatherUpdateTask(WeatherTimeListener owner, WeatherTimeKeeper.WeatherInfo[] weatherInfo) {
		this.owner = owner;
		this.weatherInfo = weatherInfo;
	}

	@Override
	public void run() {
		owner.masthead.setWeatherDisplay(weatherInfo);
		DebugLog.logDebug(Masthead.TAG, "set weather");
	}

	final WeatherTimeListener owner;
	final WeatherTimeKeeper.WeatherInfo[] weatherInfo;
}
