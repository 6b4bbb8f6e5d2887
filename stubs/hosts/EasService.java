// Stand-in for the Exchange (EAS) service of the mail app: answers IEASSvc from the accounts, GAL entries, recipients and free/busy blocks it is given.
package hosts;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.htc.lib1.HtcEasPim.eas.EASGalSearchResult;
import com.htc.lib1.HtcEasPim.eas.EASResolveRecipientsResult;
import com.htc.lib1.HtcEasPim.eas.IEASSvc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Accounts are Bundles with the mail provider's "_id" and "_emailaddress". GAL entries and
 * recipients belong to an account address; a recipient is found by its EmailAddress. As a server
 * resolves an address of its directory, an address given as a recipient, as a GAL entry of the
 * account or with busy blocks resolves (its DisplayName from the recipient, else the GAL entry).
 * Status 1 means success, and an unresolved recipient gets status 4. A resolved recipient's free/busy for the
 * asked range comes as "MergedFreeBusy", one digit per 30 minutes from the range start: the highest
 * status of the blocks given for it that overlap the slot (1 tentative, 2 busy, 3 out of office),
 * else 0 (free); unless the recipient was given with its own "MergedFreeBusy".
 */
public class EasService extends Service {

    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_UNRESOLVED = 4;

    private final Map<String, Bundle> accounts = new LinkedHashMap<String, Bundle>();
    private final Map<String, List<Bundle>> galEntries = new HashMap<String, List<Bundle>>();
    private final Map<String, Map<String, Bundle>> recipients = new HashMap<String, Map<String, Bundle>>();
    private final Map<String, Integer> mailFlags = new HashMap<String, Integer>();
    private final Map<String, List<long[]>> busyBlocks = new HashMap<String, List<long[]>>();

    public synchronized void addAccount(long id, String emailAddress) {
        Bundle account = new Bundle();
        account.putLong("_id", id);
        account.putString("_emailaddress", emailAddress);
        accounts.put(emailAddress, account);
    }

    public synchronized void addGalEntry(String account, Bundle entry) {
        List<Bundle> list = galEntries.get(account);
        if (list == null) {
            list = new ArrayList<Bundle>();
            galEntries.put(account, list);
        }
        list.add(new Bundle(entry));
    }

    public synchronized void addRecipient(String account, Bundle recipient) {
        Map<String, Bundle> map = recipients.get(account);
        if (map == null) {
            map = new HashMap<String, Bundle>();
            recipients.put(account, map);
        }
        map.put(key(recipient.getString(EASGalSearchResult.EMAIL_ADDRESS)), new Bundle(recipient));
    }

    /** A block of the recipient's calendar: status 1 tentative, 2 busy, 3 out of office. */
    public synchronized void addBusyBlock(String recipient, long start, long end, int status) {
        List<long[]> list = busyBlocks.get(key(recipient));
        if (list == null) {
            list = new ArrayList<long[]>();
            busyBlocks.put(key(recipient), list);
        }
        list.add(new long[] { start, end, status });
    }

    private String mergedFreeBusy(String recipient, long startTime, long endTime) {
        final long slot = 30 * 60 * 1000L;
        StringBuilder merged = new StringBuilder();
        List<long[]> list = busyBlocks.get(key(recipient));
        for (long from = startTime; from < endTime; from += slot) {
            long status = 0;
            for (int i = 0; list != null && i < list.size(); i++) {
                long[] block = list.get(i);
                if (block[0] < from + slot && block[1] > from) {
                    status = Math.max(status, block[2]);
                }
            }
            merged.append(status);
        }
        return merged.toString();
    }

    /** The account's GAL entry of the address, else an entry of the address alone when it has busy blocks. */
    private Bundle directoryEntry(String account, String address) {
        List<Bundle> list = galEntries.get(account);
        for (int i = 0; list != null && i < list.size(); i++) {
            if (key(list.get(i).getString(EASGalSearchResult.EMAIL_ADDRESS)).equals(key(address))) {
                return list.get(i);
            }
        }
        if (!busyBlocks.containsKey(key(address))) {
            return null;
        }
        Bundle entry = new Bundle();
        entry.putString(EASGalSearchResult.EMAIL_ADDRESS, address);
        return entry;
    }

    /** The flag status last set for a message, or null when none was set. */
    public synchronized Integer getMailFlagStatus(long accountId, long messageId) {
        return mailFlags.get(accountId + ":" + messageId);
    }

    private static String key(String s) {
        return s == null ? "" : s.toLowerCase(Locale.US);
    }

    private final IEASSvc.Stub binder = new IEASSvc.Stub() {
        public Bundle[] getAccounts() {
            synchronized (EasService.this) {
                Bundle[] result = new Bundle[accounts.size()];
                int i = 0;
                for (Bundle account : accounts.values()) {
                    result[i++] = new Bundle(account);
                }
                return result;
            }
        }

        public EASGalSearchResult searchGAL(String account, String query) {
            synchronized (EasService.this) {
                if (!accounts.containsKey(account)) {
                    return null;
                }
                String prefix = key(query);
                List<Bundle> found = new ArrayList<Bundle>();
                List<Bundle> list = galEntries.get(account);
                if (list != null) {
                    for (Bundle entry : list) {
                        if (key(entry.getString(EASGalSearchResult.DISPLAY_NAME)).startsWith(prefix)
                                || key(entry.getString(EASGalSearchResult.EMAIL_ADDRESS)).startsWith(prefix)) {
                            found.add(new Bundle(entry));
                        }
                    }
                }
                return new EASGalSearchResult(STATUS_SUCCESS, found.toArray(new Bundle[found.size()]));
            }
        }

        public int setMailFlagStatus(long accountId, long messageId, int flagStatus, Bundle extras) {
            synchronized (EasService.this) {
                for (Bundle account : accounts.values()) {
                    if (account.getLong("_id") == accountId) {
                        mailFlags.put(accountId + ":" + messageId, flagStatus);
                        return 0;
                    }
                }
                return -1;
            }
        }

        public EASResolveRecipientsResult retrievingFreeBusyData(String account, String[] to,
                long startTime, long endTime) {
            synchronized (EasService.this) {
                if (!accounts.containsKey(account) || to == null) {
                    return null;
                }
                Map<String, Bundle> known = recipients.get(account);
                Bundle[] result = new Bundle[to.length];
                for (int i = 0; i < to.length; i++) {
                    Bundle stored = known == null ? null : known.get(key(to[i]));
                    if (stored == null) {
                        stored = directoryEntry(account, to[i]);
                    }
                    result[i] = stored == null ? new Bundle() : new Bundle(stored);
                    result[i].putString("To", to[i]);
                    result[i].putInt("Status", stored == null ? STATUS_UNRESOLVED : STATUS_SUCCESS);
                    if (stored != null && !stored.containsKey("MergedFreeBusy")) {
                        result[i].putString("MergedFreeBusy", mergedFreeBusy(to[i], startTime, endTime));
                    }
                }
                return new EASResolveRecipientsResult(STATUS_SUCCESS, result);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
