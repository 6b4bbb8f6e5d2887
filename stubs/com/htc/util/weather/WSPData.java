// Stand-in for the weather sync provider's answer: current weather and the forecast days of one location.
package com.htc.util.weather;

import java.util.ArrayList;

public class WSPData {

    String curLocName;
    String curConditionId;
    int curTempC;
    int curTempF;
    final ArrayList<String> fstDate = new ArrayList<>();
    final ArrayList<String> fstName = new ArrayList<>();
    final ArrayList<String> fstConditionId = new ArrayList<>();
    final ArrayList<String> fstHighTempC = new ArrayList<>();
    final ArrayList<String> fstHighTempF = new ArrayList<>();
    final ArrayList<String> fstLowTempC = new ArrayList<>();
    final ArrayList<String> fstLowTempF = new ArrayList<>();

    /** True when there is at least one forecast day. */
    public boolean hasWeatherData() {
        return !fstDate.isEmpty();
    }

    public String getCurLocName() {
        return curLocName;
    }

    public String getCurConditionId() {
        return curConditionId;
    }

    public int getCurTempC() {
        return curTempC;
    }

    public int getCurTempF() {
        return curTempF;
    }

    public ArrayList<String> getFstDate() {
        return fstDate;
    }

    public ArrayList<String> getFstName() {
        return fstName;
    }

    public ArrayList<String> getFstConditionId() {
        return fstConditionId;
    }

    public ArrayList<String> getFstHighTempC() {
        return fstHighTempC;
    }

    public ArrayList<String> getFstHighTempF() {
        return fstHighTempF;
    }

    public ArrayList<String> getFstLowTempC() {
        return fstLowTempC;
    }

    public ArrayList<String> getFstLowTempF() {
        return fstLowTempF;
    }
}
