/*
 * Exercises the package's small collections (LRUMap, LocalCache, RollMap, ReadLockFreeMap,
 * SingletonContainer) and the Null marker through their public behavior: eviction order, rotation,
 * copy-on-write snapshots, create-once lookup and null wrapping. Each test builds its own instance
 * and traces a short sequence of calls whose order matters.
 */
package kd.bos.isc.util.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class DataStructuresTest {

	@Test
	void lruMapEvictsTheLeastRecentlyUsed() {
		// The same eviction sequence must hold for both reference types.
		for (LRUMap.Type type : new LRUMap.Type[] { LRUMap.Type.Normal, LRUMap.Type.Soft }) {
			LRUMap<String, String> map = new LRUMap<String, String>(3, type);
			map.put("a", "A");
			map.put("b", "B");
			map.put("c", "C");
			// Reading "a" makes it the most recent, so the order becomes b, c, a and the put of
			// "d" evicts "b", leaving c, a, d.
			assertEquals("A", map.get("a"));
			map.put("d", "D");
			assertFalse(map.contains("b"), type.name());
			assertEquals(3, map.size());
			assertEquals("c", map.first().getKey());
			assertEquals("D", map.last().getValue());
			// a put on an existing key moves it to the tail without evicting
			map.put("c", "C2");
			// After "c" moves to the tail the order is a, d, c.
			assertEquals("a", map.first().getKey());
			assertEquals(3, map.size());
		}
		// A capacity of 1 is refused.
		assertThrows(IllegalArgumentException.class, () -> new LRUMap<String, String>(1));
	}

	@Test
	void localCacheKeepsTheFirstValue() {
		LocalCache<String, Integer> cache = new LocalCache<String, Integer>(2);
		assertTrue(cache.isEmpty());
		assertEquals(1, (int) cache.putIfAbsent("k", 1));
		// The second putIfAbsent keeps 1 and returns it.
		assertEquals(1, (int) cache.putIfAbsent("k", 2));
		cache.put("m", 3);
		cache.put("n", 4);
		// With capacity 2, adding "m" and then "n" pushes out "k", the oldest.
		assertNull(cache.get("k"));
		assertEquals(4, (int) cache.last().getValue());
		cache.remove("m");
		cache.remove("n");
		assertTrue(cache.isEmpty());
	}

	@Test
	void rollMapHandsKeysOutInTurn() {
		RollMap<String, Integer> map = new RollMap<String, Integer>(4);
		map.put("a", 1);
		map.put("b", 2);
		map.put("c", 3);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			// Each first() sends the key it returns to the back, so three keys over four calls
			// give a, b, c, a.
			sb.append(map.first().getKey());
		}
		assertEquals("abca", sb.toString());
		// The order is now b, c, a; reading "c" moves it behind "a", so "b" still comes first.
		map.get("c");
		assertEquals("b", map.first().getKey());
		// An empty map answers null.
		assertNull(new RollMap<String, Integer>(1).first());
	}

	@Test
	void readLockFreeMapPublishesCopies() {
		ReadLockFreeMap<String, String> map = new ReadLockFreeMap<String, String>();
		map.put("a", "1");
		Set<String> keys = map.keySet();
		map.put("b", "2");
		// The key set taken before the second put still shows only "a", because writes publish a
		// new copy.
		assertEquals(Collections.singleton("a"), keys);
		assertEquals("1", map.intern("a", "1"));
		// intern returns a value equal to the one already stored, and refuses a different value
		// for the same key.
		assertThrows(IllegalArgumentException.class, () -> map.intern("a", "x"));
		map.removeAll(Arrays.asList("a"));
		assertEquals(Collections.singleton("b"), map.keySet());
		map.replace(Collections.singletonMap("z", "9"));
		assertEquals(Collections.singletonMap("z", "9"), new HashMap<String, String>(map));
	}

	@Test
	void singletonContainerCreatesOncePerKey() {
		AtomicInteger created = new AtomicInteger();
		SingletonContainer<String, Object> c = new SingletonContainer<String, Object>(key -> {
			created.incrementAndGet();
			return new Object();
		});
		Object a = c.get("a");
		assertSame(a, c.get("a"));
		c.get("b");
		assertEquals(2, created.get());
		// Removing "a" through visit drops its instance, so the next get calls the factory a third
		// time and builds a new object.
		c.visit(e -> "a".equals(e.getKey()) ? SingletonContainer.Action.Remove : SingletonContainer.Action.NOP);
		assertFalse(a == c.get("a"));
		assertEquals(3, created.get());
	}

	@Test
	void nullIsWrappedAndUnwrapped() {
		Object marker = Null.wrap(null);
		assertTrue(marker instanceof Map);
		assertNull(Null.unwrap(marker));
		assertEquals("x", Null.unwrap(Null.wrap("x")));
		// A copy of the marker with an extra entry is no longer the marker, so unwrap returns it
		// unchanged.
		Map<String, Object> other = new HashMap<String, Object>((Map<String, Object>) marker);
		other.put("more", 1);
		assertSame(other, Null.unwrap(other));
	}
}
