/*
 * Keeps key-value pairs in access order with no size limit, so keys can be handed out in rotation.
 * A HashMap finds each node, and a LinkedList holds the same nodes with the oldest at the head.
 * put and get move the touched key to the tail. first() takes the head and moves it to the tail,
 * so repeated calls cycle through all keys. There is no locking.
 */
package kd.bos.isc.util.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 这个类是一个按访问顺序排列的MAP，最近最少使用的KEY<br>
 * 会被放在最上面，first()会取出最老的KEY并将其移到最后
 */
public final class RollMap<K, V> {

	private HashMap<K, Node<K, V>> map;

	private LinkedList<Node<K, V>> list;

	public RollMap(int capacity) {
		// capacity only sizes the hash table; entries are never evicted.
		this.map = new HashMap<K, Node<K, V>>(capacity);
		this.list = new LinkedList<Node<K, V>>(new Node<K, V>());
	}

	public boolean isEmpty() {
		return map.size() == 0;
	}

	public void put(K key, V obj) {
		Node<K, V> node = map.get(key);
		if (node != null) {
			moveLast(node);
		} else {
			node = createNewNode(key);
		}
		node.value = obj;
	}

	private Node<K, V> createNewNode(K key) {
		Node<K, V> node = new Node<K, V>();
		node.key = key;
		map.put(key, node);
		list.push(node);
		return node;
	}

	private void moveLast(Node<K, V> node) {
		list.poll(node);
		list.push(node);
	}

	public int size() {
		return map.size();
	}

	public V get(K key) {
		Node<K, V> node = map.get(key);
		if (node == null) return null;
		moveLast(node);
		return node.value;
	}

	public Map.Entry<K, V> first() {
		Node<K, V> first = list.first();
		if (first == null) return null;
		// With keys a, b, c, successive calls return a, then b, then c, then a again, because each
		// returned key goes to the tail.
		moveLast(first);
		// The live node is returned, so a later put on its key changes the value it reports.
		return first;
	}

	public Collection<V> values() {
		ArrayList<V> list = new ArrayList<V>(map.size());
		for (Node<K, V> node : map.values()) {
			list.add(node.value);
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
		list.poll(node);
		map.remove(node.key);
		return node.value;
	}

	public void clear() {
		list.clear();
		map.clear();
	}

	private static final class Node<K, V> extends LinkedNode<Node<K, V>> implements Map.Entry<K, V> {

		private static final long serialVersionUID = -8264155532011907301L;

		private transient K key;

		private transient V value;

		@Override
		public K getKey() {
			return key;
		}

		@Override
		public V getValue() {
			return value;
		}

		/**
		 * The value can only be changed through put on the map.
		 */
		@Override
		public V setValue(V value) {
			throw new UnsupportedOperationException();
		}
	}
}
