/*
 * Holds the integer resource id for the AppTheme style.
 */
package com.htc.backuprestore.sd.lib;

public final class R$style {
  public static int AppTheme = 2130903040;
}
