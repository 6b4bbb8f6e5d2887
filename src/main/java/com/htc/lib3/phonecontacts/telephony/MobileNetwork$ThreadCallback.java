package com.htc.lib3.phonecontacts.telephony;

import android.content.Context;
import android.os.Bundle;

/**
 * Every need method returns false and no customization keys are listed, so MobileNetworkHandler
 * requests none of these keys unless a subclass overrides them. Exceptions thrown here count as no
 * update.
 */
public class MobileNetwork$ThreadCallback {
    public boolean needMobileDataUpdate() {
        return false;
    }

    public void updateMobileData(Context context, MobileNetwork$Selection selection, MobileNetwork$Setting setting) {
    }

    public boolean needMobileDataMenuUpdate() {
        return false;
    }

    public void updateMobileDataMenu(Context context, MobileNetwork$Selection selection, MobileNetwork$Menu menu) {
    }

    public boolean needDataRoamingUpdate() {
        return false;
    }

    public void updateDataRoaming(Context context, MobileNetwork$Selection selection, MobileNetwork$DataRoamingSetting setting) {
    }

    public boolean needDataRoamingSoundUpdate() {
        return false;
    }

    public void updateDataRoamingSound(Context context, MobileNetwork$Selection selection, MobileNetwork$Setting setting) {
    }

    public void updateDialogDisplay(Context context, MobileNetwork$Selection selection, Bundle bundle) {
    }

    public boolean needDataPathUpdate() {
        return false;
    }

    public void updateDataPath(Context context, MobileNetwork$Selection selection) {
    }

    /**
     * Null or an empty array means no customization keys are monitored.
     */
    public String[] monitorTheseCustomizationUpdate() {
        return null;
    }

    public void updateCustomization(Context context, MobileNetwork$Selection selection, String key, String[] values) {
    }
}
