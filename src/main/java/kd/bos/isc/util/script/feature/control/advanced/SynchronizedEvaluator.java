/*
 * Runs a script body while holding a named lock from LockFactory. eval fetches the body and
 * refuses nesting by checking Synchronized.held_lock. It then evaluates the lock expression to a
 * non-null string and the timeout expression to a positive int. run, tryRunWithLock and
 * runWithLock nest, so the thread mark is cleared, the lock released and the lock object closed in
 * the reverse order of setup.
 */
package kd.bos.isc.util.script.feature.control.advanced;

import javax.script.ScriptContext;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.err.CommonError;
import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.misc.LockFactory;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Evaluator;

final class SynchronizedEvaluator extends DebuggableContainer implements Evaluator {
	private final Object lock;
	private final Object timeout;

	SynchronizedEvaluator(Object lock, Object timeout, Object body, int line) {
		super(body, line);
		this.lock = lock;
		this.timeout = timeout;
	}

	@Override
	public Object eval(ScriptContext ctx) {
		Object body = super.getBody(ctx);
		// This check runs before the key is evaluated, so any nested synchronized fails, even one
		// on the key already held.
		checkThreadLock();

		String s = getLockString(lock, ctx);
		int t = getTimeout(timeout, ctx);
		return run(body, ctx, s, t);
	}

	private void checkThreadLock() {
		String key = Synchronized.held_lock.get();
		if (key != null) {
			throw new IscBizException(String.format(ResManager.loadKDString("当前线程已持有锁（%s），不允许再次申请锁以防死锁！", "SynchronizedEvaluator_6", "bos-isc-util", new Object[0]), key));
		}
	}

	private String getLockString(Object lock, ScriptContext ctx) {
		String s = D.s(Util.eval(ctx, lock));
		if (s == null) {
			throw new IscBizException(String.format(ResManager.loadKDString("锁标识（%s）是空值！", "SynchronizedEvaluator_7", "bos-isc-util", new Object[0]), lock));
		}
		return s;
	}

	private int getTimeout(Object timeout, ScriptContext ctx) {
		int t = D.i(Util.eval(ctx, timeout));
		if (t <= 0) {
			throw new IscBizException(String.format(ResManager.loadKDString("超时设置（%s）不大于0！", "SynchronizedEvaluator_8", "bos-isc-util", new Object[0]), timeout));
		}
		return t;
	}

	private Object run(Object body, ScriptContext ctx, String key, int timeout) {
		LockFactory.Lock lock = LockFactory.INSTANCE.get().getLock(key);
		try {
			return tryRunWithLock(ctx, key, timeout, lock, body);
		} finally {
			lock.close();
		}
	}

	private Object tryRunWithLock(ScriptContext ctx, String key, int timeout, LockFactory.Lock lock, Object body) {
		// If the lock is not acquired within the timeout, LOCK_TIMEOUT is thrown with the timeout
		// and the key, and unLock is skipped because nothing was acquired.
		if (lock.tryLock(timeout)) {
			try {
				return runWithLock(ctx, lock, key, body);
			} finally {
				lock.unLock();
			}
		} else {
			throw CommonError.LOCK_TIMEOUT.create(String.valueOf(timeout), key);
		}
	}

	private Object runWithLock(ScriptContext ctx, LockFactory.Lock lock, String key, Object body) {
		try {
			Synchronized.held_lock.set(key);
			return Util.eval(ctx, body);
		} finally {
			// The mark is cleared in finally so a body that throws doesn't leave the thread
			// marked, which would make every later synchronized on that thread fail in
			// checkThreadLock.
			Synchronized.held_lock.remove();
		}
	}

	@Override
	public String toString() {
		return "synchronized(" + lock + ")" + super.directGetBody();
	}
}
