/*
 * Makes an LRUMap usable from several threads by running every call under the instance lock. get
 * is synchronized too, because a read moves the entry in the access order. A volatile flag lets
 * isEmpty answer without taking the lock.
 */
package kd.bos.isc.util.data;

import java.util.ArrayList;
import java.util.Collection;

import kd.bos.isc.util.misc.Pair;

public class LocalCache<K, V> {

    private LRUMap<K, V> map;

    private volatile boolean empty;

    public LocalCache(int capacity) {
        this(capacity, LRUMap.Type.Normal);
    }

    public LocalCache(int capacity, LRUMap.Type type) {
        this.map = new LRUMap<K, V>(capacity, type);
        this.empty = true;
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    /**
     * The flag is not updated when get drops a cleared entry, so it can stay false after the map
     * has emptied.
     */
    public boolean isEmpty() {
        return empty;
    }

    public synchronized V remove(K key) {
        try {
            return map.remove(key);
        } finally {
            empty = map.isEmpty();
        }
    }

    public synchronized void put(K key, V value) {
        map.put(key, value);
        empty = false;
    }

    public synchronized V putIfAbsent(K key, V value) {
        // A null from get, including one from a cleared reference, counts as absent, and the entry
        // is overwritten.
        V original = map.get(key);
        if (original != null) return original;
        put(key, value);
        return value;
    }

    public synchronized void clear() {
        map.clear();
        empty = true;
    }

    public synchronized int size() {
        return map.size();
    }

    public synchronized Pair<K, V> first() {
        return map.first();
    }

    public synchronized Pair<K, V> last() {
        return map.last();
    }

    public synchronized Collection<V> values() {
        return new ArrayList<V>(map.values());
    }
}
