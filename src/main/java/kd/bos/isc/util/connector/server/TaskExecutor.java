/*
 * Runs the dispatcher's asynchronous commands. The default runs every task on a pool of daemon
 * threads that grows as needed, so a task never runs on the thread of the request that started it.
 */
package kd.bos.isc.util.connector.server;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.isc.util.script.misc.Const;

public interface TaskExecutor {

	Const<TaskExecutor> INSTANCE = new Const<TaskExecutor>(new TaskExecutor() {
		private final AtomicInteger count = new AtomicInteger();

		private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "connector-task-" + count.incrementAndGet());
				t.setDaemon(true);
				return t;
			}
		});

		public void execute(Runnable task) {
			pool.execute(task);
		}
	});

	void execute(Runnable task);
}
