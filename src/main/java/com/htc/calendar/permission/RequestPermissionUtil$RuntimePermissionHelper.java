package com.htc.calendar.permission;

/**
 * Implementers keep, per request code, a requesting flag and the tasks waiting on it.
 */
public abstract interface RequestPermissionUtil$RuntimePermissionHelper {
  public abstract void setIsRequestingPermission(int requestCode, boolean isRequesting);
  
  public abstract boolean isRequestingPermission(int requestCode);
  
  public abstract void addPendingPermissionTask(int permissionRequestCode, RequestPermissionUtil$PendingPermissionTask pendingPermissionTask);
}
