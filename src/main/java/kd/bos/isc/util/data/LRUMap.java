/*
 * Keeps a bounded key-value cache that evicts the least recently used entry when full. A HashMap
 * finds each key's node, and a LinkedList of the same nodes holds the access order. The head of
 * that list is the oldest entry, and push appends at the tail, so put and a successful get both
 * move a node to the tail. Values are stored through Type, either directly or inside a soft or
 * weak reference, so a value can vanish after garbage collection, and get drops such entries.
 * There is no locking here; LocalCache adds it.
 */
package kd.bos.isc.util.data;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import kd.bos.isc.util.misc.Pair;

public final class LRUMap<K, V> {

    private Type type;

    private HashMap<K, Node<K, V>> map;

    private LinkedList<Node<K, V>> list;

    private int capacity;

    @SuppressWarnings("unchecked")
    public LRUMap(int capacity) {
        this(capacity, Type.Normal);
    }

    public LRUMap(int capacity, Type type) {
        // Any capacity of 1 or less is rejected, so at least two entries always fit.
        if (capacity <= 1) throw new IllegalArgumentException("Cache's capacity is less than 1.");
        this.capacity = capacity;
        this.type = type;
        // The initial table size is capped at 100000, so a very large capacity does not
        // preallocate a very large table.
        this.map = new HashMap<K, Node<K, V>>(Math.min(100000, capacity));
        // The list starts with an empty sentinel node that is never stored in the map.
        this.list = new LinkedList<Node<K, V>>(new Node<K, V>());
    }

    public boolean isFull() {
        return map.size() >= capacity;
    }

    public boolean isEmpty() {
        return map.size() == 0;
    }

    public void put(K key, V obj) {
        Node<K, V> node = map.get(key);
        // An existing key is unlinked and its node reused, so the entry moves to the tail without
        // growing the map.
        if (node != null) {
            discard(node);
        } else if (isFull()) {
            // When full, the head is the least recently used entry, and it is evicted so its node
            // can be reused. With capacity 3, after put a, b, c and get a, the order is b, c, a,
            // so put d evicts b.
            node = list.first();
            discard(node);
        } else {
            node = new Node<K, V>();
        }
        node.key = key;
        node.ref = type.wrap(obj);
        list.push(node);
        map.put(node.key, node);
    }

    public Pair<K,V> first() {
        // The head is the least recently used entry; its value may be null if the reference was
        // cleared, and the entry is not removed here.
        Node<K,V> node = list.first();
        if (node == null) return null;
        Object v = type.unwrap(node.ref);
        return new Pair<K, V>(node.key,(V)v);
    }

    public Pair<K,V> last() {
        Node<K,V> node = list.last();
        if (node == null) return null;
        Object v = type.unwrap(node.ref);
        return new Pair<K, V>(node.key,(V)v);
    }

    public int size() {
        return map.size();
    }

    @SuppressWarnings("unchecked")
    public V get(K key) {
        Node<K, V> node = map.get(key);
        if (node == null) return null;
        Object v = type.unwrap(node.ref);
        // A cleared soft or weak reference, or a stored null, gives null here, and the entry is
        // then removed instead of being moved.
        if (v != null) {
            // update position of the element
            list.poll(node);
            list.push(node);
        } else {
            discard(node);
        }
        return (V) v;
    }

    @SuppressWarnings("unchecked")
    public Collection<V> values() {
        ArrayList<V> list = new ArrayList<V>(map.size());
        for (Node<K, V> node : map.values()) {
            // Cleared references add null elements, and nothing is removed here.
            list.add((V) type.unwrap(node.ref));
        }
        return list;
    }

    public boolean contains(K key) {
        return map.containsKey(key);
    }

    public V remove(K key) {
        Node<K, V> node = map.get(key);
        if (node == null) {
            return null;
        }
        return discard(node);
    }

    @SuppressWarnings("unchecked")
    private V discard(Node<K, V> node) {
        // The value is unwrapped before the node is unlinked, so the caller still gets what was
        // stored.
        Object v = type.unwrap(node.ref);
        list.poll(node);
        map.remove(node.key);
        return (V) v;
    }

    public boolean extend(int inc) {
        // A negative inc is allowed while the result stays above 10. Shrinking evicts nothing
        // here, and later puts evict one entry each, which keeps the size unchanged.
        if (capacity + inc <= 10) return false;
        capacity += inc;
        return true;
    }

    public void clear() {
        list.clear();
        map.clear();
    }

    private static final class Node<K, V> extends LinkedNode<Node<K, V>> {

        private static final long serialVersionUID = -8264155532011907301L;

        private transient K key;

        /**
         * Holds the value itself for Normal, or a SoftReference or WeakReference wrapping it.
         */
        private transient Object ref;
    }

    public enum Type {
        Normal {
            Object wrap(Object data) {
                return data;
            }

            Object unwrap(Object data) {
                return data;
            }
        },
        Soft {
            Object wrap(Object data) {
                return new SoftReference<Object>(data);
            }

            Object unwrap(Object ref) {
                return ((SoftReference<?>) ref).get();
            }
        },
        Weak {
            Object wrap(Object data) {
                return new WeakReference<Object>(data);
            }

            Object unwrap(Object ref) {
                return ((WeakReference<?>) ref).get();
            }
        };

        abstract Object wrap(Object data);

        abstract Object unwrap(Object ref);
    }
}
