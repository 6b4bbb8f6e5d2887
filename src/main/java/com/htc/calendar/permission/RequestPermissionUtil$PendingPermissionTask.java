package com.htc.calendar.permission;

/**
 * Task passed to RuntimePermissionHelper.addPendingPermissionTask together with a request code.
 */
public abstract class RequestPermissionUtil$PendingPermissionTask implements java.lang.Runnable {
    public RequestPermissionUtil$PendingPermissionTask() { }
}
