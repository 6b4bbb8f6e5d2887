package hosts;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.SyncStatusObserver;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Stand-in for the system sync manager's status calls, which Robolectric's ContentResolver leaves
 * to a content service it doesn't have: observers are kept, no sync is ever pending.
 * Robolectric's own ContentResolver shadow does the rest.
 */
@Implements(ContentResolver.class)
public class SyncStatusShadow extends ShadowContentResolver {
    private static final List<SyncStatusObserver> observers = new ArrayList<>();

    @Implementation
    protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
        observers.add(callback);
        return callback;
    }

    @Implementation
    protected static void removeStatusChangeListener(Object handle) {
        observers.remove(handle);
    }

    @Implementation
    protected static boolean isSyncPending(Account account, String authority) {
        return false;
    }

    @Resetter
    public static void resetObservers() {
        observers.clear();
    }
}
