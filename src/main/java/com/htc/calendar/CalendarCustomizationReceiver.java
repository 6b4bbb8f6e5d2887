/*
 * Turns system customization broadcasts into a single reason string and starts
 * SetupCustomizationService with it under the CUSTOMIZATION_REASON extra. The per-user action
 * carries a list of Bundles under "data" and starts the service once per Bundle. The other action
 * reads the same three flags straight from the intent extras. Both paths share
 * sendCustomizationReason, which picks the reason.
 */
package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

import java.util.ArrayList;

public class CalendarCustomizationReceiver extends BroadcastReceiver {
    private static final boolean debugEnabled = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;

    public static final String CUSTOMIZATION_REASON = "customization_reason";
    public static final String REASON_CHAMELEON = "chameleon_customization";
    public static final String REASON_OOBE = "oobe_customization";
    public static final String REASON_FOTA_UPGRADE = "fota_upgrade";
    public static final String REASON_NONE = "reason_none";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            String action = intent.getAction();
            logDebug("receive: " + action);
            // Each Bundle is handled on its own, so a list of three entries starts the service
            // three times, possibly with different reasons.
            if (action.equals(CalendarConstants.CUSTOMIZATION_CHANGE_USER)) {
                ArrayList<Bundle> customizationList = intent.getParcelableArrayListExtra("data");
                for (Bundle customization : customizationList) {
                    String customReason = customization.getString("com.htc.CUSTOMIZED_REASON", null);
                    boolean isFotaUpgrade = ((customReason != null) && (customReason
                            .equals("com.htc.FOTA_UPGRADE") == true));
                    boolean isChameleon = customization.getBoolean("com.htc.CHAMELEON", false);
                    boolean isFromOOBE = customization.getBoolean("com.htc.COME_FROM_OOBE", false);
                    sendCustomizationReason(context, isFotaUpgrade, isChameleon, isFromOOBE);
                }
            }
            // This is a separate if rather than an else-if, but the two action strings differ, so
            // at most one branch runs per broadcast.
            if (action.equals(CalendarConstants.CUSTOMIZATION_CHANGE)) {
                String customReason = intent.getStringExtra("com.htc.CUSTOMIZED_REASON");
                boolean isFotaUpgrade = ((customReason != null)
                        && (customReason.equals("com.htc.FOTA_UPGRADE") == true));
                boolean isChameleon = intent.getBooleanExtra("com.htc.CHAMELEON", false);
                boolean isFromOOBE = intent.getBooleanExtra("com.htc.COME_FROM_OOBE", false);
                sendCustomizationReason(context, isFotaUpgrade, isChameleon, isFromOOBE);
            }
        }
    }

    private void logDebug(String msg) {
        // Logs only when the debug flag read at class load is on, and skips null messages.
        if (CalendarCustomizationReceiver.debugEnabled && (null != msg)) {
            Log.i("CalendarCustomizationReceiver", msg);
        }
    }

    private void sendCustomizationReason(Context context, boolean isFotaUpgrade, boolean isChameleon,
            boolean isFromOOBE) {
        // Priority is FOTA upgrade, then OOBE, then chameleon, else REASON_NONE. For example,
        // isChameleon and isFromOOBE both true give REASON_OOBE, and all three true give
        // REASON_FOTA_UPGRADE.
        String reason = REASON_NONE;
        if (isFotaUpgrade) {
            reason = REASON_FOTA_UPGRADE;
        } else {
            if (isFromOOBE) {
                reason = REASON_OOBE;
            } else if (isChameleon) {
                reason = REASON_CHAMELEON;
            }
        }
        logDebug("customization changed user reason:" + reason + ",  isChamleon = " + isChameleon
                + ", isFromOobe = " + isFromOOBE + ", isFOTAUpgrade = " + isFotaUpgrade);
        Intent setupIntent = new Intent(context, SetupCustomizationService.class);
        setupIntent.putExtra(CUSTOMIZATION_REASON, reason);
        context.startService(setupIntent);
    }

}
