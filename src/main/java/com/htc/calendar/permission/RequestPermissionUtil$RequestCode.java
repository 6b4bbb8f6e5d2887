package com.htc.calendar.permission;

/**
 * Values returned by RequestPermissionUtil.getPermissionRequestCode. NONE covers every other
 * permission.
 */
public interface RequestPermissionUtil$RequestCode {
    int PERMISSON_REQUEST_CALL_PHONE = 0;
    int PERMISSON_REQUEST_GET_ACCOUNTS = 1;
    int PERMISSON_REQUEST_NONE = -1;
}
