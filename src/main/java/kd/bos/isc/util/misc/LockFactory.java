/*
 * Hands out one shared reentrant lock per string key, created on first request and kept in a
 * concurrent map for reuse. Callers take a lock with a millisecond timeout and release it with
 * unLock.
 */
package kd.bos.isc.util.misc;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import kd.bos.isc.util.err.CommonError;
import kd.bos.isc.util.script.misc.Const;

/**
 * a simple implement of Lock-Pool
 *
 */
public interface LockFactory {
	
	Const<LockFactory> INSTANCE = new Const<LockFactory>(new LockFactory(){
		private ConcurrentHashMap<String, Lock> locks = new ConcurrentHashMap<String, Lock>();

		public Lock getLock(String key) {
			Lock lock = locks.get(key);
			if (lock != null) {
				return lock;
			}
			// Two threads racing here may each build a lock, but putIfAbsent keeps only the first
			// and both re-read the map, so every caller of a key gets the same object.
			locks.putIfAbsent(key, createLock());
			return locks.get(key);
		}

		private Lock createLock() {
			return new Lock() {
				private ReentrantLock ins = new ReentrantLock();

				public boolean tryLock(int timeout) {
					try {
						return ins.tryLock(timeout, TimeUnit.MILLISECONDS);
					} catch (InterruptedException e) {
						throw CommonError.THREAD_INTERRUPTED.wrap(e);
					}
				}

				public void unLock() {
					ins.unlock();
				}

				public void close() {
				}
			};
		}
		
	});
	
	public Lock getLock(String resource);

	public interface Lock {
		public boolean tryLock(int timeout);

		public void unLock();

		public void close();
	}
	
}
