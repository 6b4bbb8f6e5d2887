/*
 * A raw HashMap whose put and remove are synchronized on the map itself, while get and every other
 * method stay unsynchronized.
 */
package com.htc.calendar;

import java.util.HashMap;

public class SyncedHashMap extends HashMap {
    @Override
    public synchronized Object put(Object key, Object value) {
        return super.put(key, value);
    }

    @Override
    public synchronized Object remove(Object key) {
        return super.remove(key);
    }
}
