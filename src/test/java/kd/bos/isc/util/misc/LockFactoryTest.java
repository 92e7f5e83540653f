/*
 * Checks that LockFactory hands out one lock object per name. While one thread holds a lock,
 * tryLock from another thread waits out its timeout and returns false. After unLock, that other
 * thread can acquire the lock. A single-thread executor plays the competing thread and is shut
 * down in finally.
 */
package kd.bos.isc.util.misc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;

class LockFactoryTest {

	@Test
	void locksByNameAndTimesOut() throws Exception {
		LockFactory factory = LockFactory.INSTANCE.get();
		LockFactory.Lock lock = factory.getLock("LockFactoryTest.a");
		assertSame(lock, factory.getLock("LockFactoryTest.a"));
		ExecutorService other = Executors.newSingleThreadExecutor();
		try {
			assertTrue(lock.tryLock(100));
			long start = System.currentTimeMillis();
			assertFalse(other.submit(() -> factory.getLock("LockFactoryTest.a").tryLock(200)).get());
			// Checking for 150 rather than 200 leaves slack for timer granularity while still
			// proving the call waited.
			assertTrue(System.currentTimeMillis() - start >= 150);
			// another name is another lock
			assertTrue(other.submit(() -> {
				LockFactory.Lock b = factory.getLock("LockFactoryTest.b");
				boolean ok = b.tryLock(100);
				b.unLock();
				return ok;
			}).get());
			// Released here so that the worker's tryLock on the same object can succeed.
			lock.unLock();
			assertTrue(other.submit(() -> {
				boolean ok = lock.tryLock(100);
				lock.unLock();
				return ok;
			}).get());
		} finally {
			other.shutdownNow();
		}
	}
}
