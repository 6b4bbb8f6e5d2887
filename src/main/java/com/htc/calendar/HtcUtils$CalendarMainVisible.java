package com.htc.calendar;

/**
 * Holds a calendar's id, its main-view visibility and its account. The constructor overwrites
 * every default, so null names passed in stay null.
 */
public class HtcUtils$CalendarMainVisible {
    private long id = 0;
    private boolean mainVisible = true;
    private String accountName = "";
    private String accountType = "";

    public HtcUtils$CalendarMainVisible(long id, boolean mainVisible, String accountName, String accontType) {
        this.id = id;
        this.mainVisible = mainVisible;
        this.accountName = accountName;
        this.accountType = accontType;
    }

    public void setMainVisible(boolean mainVisible) {
        this.mainVisible = true;
    }

    public long getId() {
        return id;
    }

    public boolean getMainVisible() {
        return mainVisible;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }
}
