/*
 * Holds the integer resource id for the app_name string.
 */
package com.htc.backuprestore.sd.lib;

public final class R$string {
  public static int app_name = 2130837504;
}
