/*
 * Defines how calendar instance rows become Event objects: a subclass supplies the column
 * projection, maps each cursor row to an Event, and may fill sync fields in a later pass, with
 * setSyncData as the shared final step.
 */
package com.htc.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

import java.util.ArrayList;

public abstract class EventQueryHelper {
    public abstract String[] getProjection();

    public abstract Event generateEventFromCursor(Context context, Resources res, Cursor cursor);
    public abstract void querySyncData(Context context, ArrayList events,String ids);

    protected void setSyncData(Context context, Event event, String fbSourceId, String fbType, int access, String ical_guid){

        // The account type decides which sync values are kept, and the fields for other account
        // kinds are set to empty strings rather than left null.
        String mAccountType = event.syncAccountType;
            if(HtcUtils.isHTCExchangeEvent(mAccountType) || HtcUtils.isTaskAcoountType(mAccountType)){
                event.facebookSourceId = "";
                event.facebookType = "";
                event.iCalGUID = ical_guid;
            }else if(HtcUtils.isHTCFacebookEvent(context, mAccountType)){
                event.facebookSourceId = fbSourceId;
                event.facebookType = fbType;
                event.iCalGUID = "";
            }else{
                event.facebookSourceId = "";
                event.facebookType = "";
                event.iCalGUID = "";
            }

        // The event must already have organizer, guestsCanModify, accessLevel and ownerAccount
        // set, because they feed the permission result.
        event.mEventAccessPermission = Utils.getEventAccessLevel(context, event.organizer, event.guestsCanModify,
                event.syncAccountType, event.accessLevel, event.ownerAccount, access);
    }

}
