// Stand-in for the device's answer to the broadcast "Intent.action.remove.pendings": removes the pending notifications of the package that the extra PKG_NAME names.
package hosts;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The device removes the named package's notifications from the status bar. Here the only package
 * that posts notifications is the one this receiver runs in, so a broadcast naming it cancels all
 * of its notifications and one naming another package finds none to remove.
 */
public class PendingNotificationsReceiver extends BroadcastReceiver {

    public static final String ACTION = "Intent.action.remove.pendings";

    @Override
    public void onReceive(Context context, Intent intent) {
        String pkg = intent.getStringExtra("PKG_NAME");
        if (pkg == null || !pkg.equals(context.getPackageName())) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }
}
