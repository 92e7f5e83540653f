/*
 * Creates one value per key on first request through a Factory and hands back that same value
 * afterwards. get reads the ConcurrentHashMap without locking and falls back to innerCreate, which
 * takes the container's lock and checks again. The factory therefore runs at most once for a key
 * while its value stays stored. visit walks the entries and lets the visitor drop each one through
 * the returned Action.
 */
package kd.bos.isc.util.data;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SingletonContainer<K, V> {

    private ConcurrentHashMap<K, V> singletons = new ConcurrentHashMap<K, V>();

    private Factory<K, V> factory;

    public SingletonContainer(Factory<K, V> factory) {
        this.factory = factory;
    }

    public V get(K key) {
        V value = this.singletons.get(key);
        if (value == null) {
            value = innerCreate(key);
        }
        return value;
    }

    private synchronized V innerCreate(K key) {
        // Another thread may have created the value while this one waited for the lock.
        V value = this.singletons.get(key);
        if (value != null) return value;
        // The factory runs under the lock, so creations for different keys wait on each other. A
        // null result makes the put throw NullPointerException.
        value = this.factory.create(key);
        this.singletons.put(key, value);
        return value;
    }

    public V remove(K key) {
        // Once a key is removed, the next get creates a fresh value.
        return this.singletons.remove(key);
    }

    public void visit(Visitor<K, V> visitor) {
        for (Iterator<Map.Entry<K, V>> it = this.singletons.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<K, V> e = it.next();
            Action a = visitor.visit(e);
            // The Action decides whether the entry just visited is removed through the iterator.
            // The iteration is weakly consistent and does not fail on concurrent changes.
            a.afterVisit(it);
        }
    }

    public enum Action {
        Remove {
            @Override
            void afterVisit(Iterator<?> it) {
                it.remove();
            }
        }, NOP {
            @Override
            void afterVisit(Iterator<?> it) {
            }
        };

        abstract void afterVisit(Iterator<?> it);
    }

    public static interface Visitor<K, V> {
        Action visit(Map.Entry<K, V> entry);
    }

    public static interface Factory<K, V> {
        V create(K key);
    }
}
