/*
 * Holds the result of one asynchronous command. The worker hands in the result, or one page at a
 * time for a result cut into pages, and the dispatcher takes it out again for the first answer
 * and for each get_result. A page that has more after it carries "$has_more" and "$id", and the
 * worker waits until the page before it was taken, so at most one page is held. getResult waits
 * a bounded time and gives null while nothing is ready. cancel drops what is held and stops a
 * worker still producing pages.
 */
package kd.bos.isc.util.connector.server;

import java.util.LinkedList;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.err.CommonError;
import kd.bos.isc.util.except.IscBizException;

public class Returns {

	/**
	 * How long getResult waits for the worker before the caller is told to keep waiting.
	 */
	private static final long WAIT_MILLIS = 3000L;

	private final String id;

	private final LinkedList<Object> results = new LinkedList<Object>();

	private boolean canceled;

	public Returns(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * The whole result, or the Throwable the command ended with.
	 */
	public synchronized void setResult(Object result) {
		if (canceled) {
			return;
		}
		results.add(result);
		notifyAll();
	}

	/**
	 * One page of a result. Waits until the page before it was taken; throws once the result was
	 * canceled, which ends the worker.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void setResult(Object result, boolean hasMore) {
		while (!results.isEmpty() && !canceled) {
			try {
				wait();
			} catch (InterruptedException e) {
				throw CommonError.THREAD_INTERRUPTED.wrap(e);
			}
		}
		if (canceled) {
			throw new IscBizException(String.format(ResManager.loadKDString("执行结果（%s）已被移除。", "Returns_0", "bos-isc-util"), id));
		}
		if (result instanceof Map) {
			Map<String, Object> page = (Map<String, Object>) result;
			page.put("$has_more", hasMore);
			page.put("$id", id);
		}
		results.add(result);
		notifyAll();
	}

	/**
	 * Takes the next result, or null when none is ready within the wait.
	 */
	public synchronized Object getResult() {
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (results.isEmpty()) {
			long left = end - System.currentTimeMillis();
			if (left <= 0 || canceled) {
				return null;
			}
			try {
				wait(left);
			} catch (InterruptedException e) {
				throw CommonError.THREAD_INTERRUPTED.wrap(e);
			}
		}
		Object result = results.removeFirst();
		notifyAll();
		return result;
	}

	public synchronized void cancel() {
		canceled = true;
		results.clear();
		notifyAll();
	}
}
