package com.htc.calendar;

/**
 * Boxed Doubles, so either coordinate may be null. The constructor takes longitude first.
 */
public class HtcUtils$GeoCode {
    private Double lon;
    private Double lat;
    public Double getLon() {
        return lon;
    }

    public Double getLat() {
        return lat;
    }

    public HtcUtils$GeoCode(Double lon, Double lat) {
        this.lon = lon;
        this.lat = lat;
    }
}
