/*
 * Implements a copy-on-write Map. Readers use the current HashMap through a volatile field without
 * locking. Every write copies that map, changes the copy and then publishes it with one
 * assignment. Writers are serialized by the instance lock, so no published HashMap is changed
 * afterwards. Each write costs a copy of the whole map, and successive reads may see different
 * snapshots.
 */
package kd.bos.isc.util.data;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ReadLockFreeMap<K, V> implements Map<K, V> {

    private volatile HashMap<K, V> map;

    public ReadLockFreeMap() {
        this(16);
    }

    public ReadLockFreeMap(Map<K, V> map) {
        this.map = new HashMap<K, V>(map.size() * 2);
        this.map.putAll(map);
    }

    public ReadLockFreeMap(int capacity) {
        this.map = new HashMap<K, V>(capacity);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public V get(Object key) {
        return map.get(key);
    }

    private HashMap<K, V> cloneMap() {
        HashMap<K, V> map = new HashMap<K, V>(this.map.size() + 1);
        map.putAll(this.map);
        return map;
    }

    @Override
    public synchronized V put(K key, V value) {
        HashMap<K, V> map = cloneMap();
        V v = map.put(key, value);
        // The new table is fully built before this assignment, so a concurrent get sees either the
        // old content or the new, never a half-changed table.
        this.map = map;
        return v;
    }

    @Override
    public synchronized V putIfAbsent(K key, V value) {
        // A key mapped to null counts as absent and is overwritten.
        V old = map.get(key);
        if (old != null) return old;
        put(key, value);
        return value;
    }

    /**
     * Stores the value when the key is new and returns the existing value when it equals the given
     * one. It throws when the key already holds a different value.
     */
    public synchronized V intern(K key, V value) {
        V old = map.get(key);
        if (old == null) {
            put(key, value);
            return value;
        }
        if (old.equals(value)) {
            return old;
        }
        throw new IllegalArgumentException("Key '" + key + "' exists.");
    }

    @Override
    public synchronized V remove(Object key) {
        HashMap<K, V> map = cloneMap();
        V v = map.remove(key);
        this.map = map;
        return v;
    }

    @Override
    public synchronized void putAll(Map<? extends K, ? extends V> m) {
        HashMap<K, V> map = cloneMap();
        map.putAll(m);
        this.map = map;
    }

    public synchronized void removeAll(Collection<? extends K> keys) {
        HashMap<K, V> map = cloneMap();
        for (K key : keys) {
            map.remove(key);
        }
        this.map = map;
    }

    /**
     * Drops all current entries and publishes a copy of m in one step.
     */
    public synchronized void replace(Map<? extends K, ? extends V> m) {
        HashMap<K, V> map = new HashMap<K, V>();
        map.putAll(m);
        this.map = map;
    }

    @Override
    public synchronized void clear() {
        this.map = new HashMap<K, V>();
    }

    @Override
    public Set<K> keySet() {
        // The view belongs to the snapshot read here and does not follow later writes.
        return Collections.unmodifiableSet(map.keySet());
    }

    @Override
    public Collection<V> values() {
        return Collections.unmodifiableCollection(map.values());
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return Collections.unmodifiableSet(map.entrySet());
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
