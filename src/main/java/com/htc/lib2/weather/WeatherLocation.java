package com.htc.lib2.weather;

/**
 * A weather city that an app saved in the weather provider. Values are kept as the provider
 * stores them; a column the provider lacks gives null.
 */
public class WeatherLocation
{
    private final String name;
    private final String code;
    private final String country;
    private final String latitude;
    private final String longitude;

    WeatherLocation(String name, String code, String country, String latitude, String longitude)
    {
        this.name = name;
        this.code = code;
        this.country = country;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName()
    {
        return name;
    }

    public String getCode()
    {
        return code;
    }

    public String getCountry()
    {
        return country;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public String getLongitude()
    {
        return longitude;
    }
}
