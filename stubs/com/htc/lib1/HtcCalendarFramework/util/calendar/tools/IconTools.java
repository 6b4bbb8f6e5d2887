// Stand-in for the calendar framework's IconTools: the icon an account type's authenticator declares.
package com.htc.lib1.HtcCalendarFramework.util.calendar.tools;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.graphics.drawable.Drawable;

public final class IconTools {
    private IconTools() {
    }

    /** Returns the icon of the authenticator of accountType, or null when none is installed. */
    public static Drawable getTypeIconByAccountType(Context context, String accountType) {
        if (context == null || accountType == null) {
            return null;
        }
        for (AuthenticatorDescription desc : AccountManager.get(context).getAuthenticatorTypes()) {
            if (accountType.equals(desc.type) && desc.iconId != 0) {
                return context.getPackageManager().getDrawable(desc.packageName, desc.iconId, null);
            }
        }
        return null;
    }
}
