// Stand-in for the weather utility's location: a saved weather city (name, code, coordinates).
package com.htc.util.weather;

public class WeatherLocation {

    private final String name;
    private final String code;
    private final String latitude;
    private final String longitude;

    WeatherLocation(String name, String code, String latitude, String longitude) {
        this.name = name;
        this.code = code;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
