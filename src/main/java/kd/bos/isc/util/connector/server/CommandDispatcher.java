/*
 * Runs connector commands sent as parameter maps. `execute` answers `get_result`, `remove_result`,
 * `net_speed_test` and, when no executor is registered under that name, `test` directly. Every
 * other command is handed to a background task, which looks up its `CommandExecutor` in the shared
 * static `executors` map. When the task has not produced a result yet, the caller gets an id to
 * poll with `get_result`. Executors are registered at class load and through `addExecutor`, so a
 * later registration under the same command name replaces the earlier one.
 */
package kd.bos.isc.util.connector.server;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.connector.server.e.ExecuteBatch;
import kd.bos.isc.util.connector.server.e.ExecuteClassify;
import kd.bos.isc.util.connector.server.e.ExecuteQuery;
import kd.bos.isc.util.connector.server.e.ExecuteUpdate;
import kd.bos.isc.util.connector.server.e.GetIndexInfo;
import kd.bos.isc.util.connector.server.e.GetMetaList;
import kd.bos.isc.util.connector.server.e.GetTable;
import kd.bos.isc.util.connector.server.e.GetTableInfo;
import kd.bos.isc.util.connector.server.e.GetTables;
import kd.bos.isc.util.connector.server.e.RemoveLog;
import kd.bos.isc.util.connector.server.e.SavePartialContent;
import kd.bos.isc.util.data.ReadLockFreeMap;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.misc.Logger;

public class CommandDispatcher {
	
	/**
	 * Set to TRUE only while a task built by `createTask` runs on this thread, and removed in its
	 * finally block so pooled threads do not keep the flag.
	 */
	private static final ThreadLocal<Boolean> is_running=new ThreadLocal<Boolean>();
	
	public static boolean isRunning() {
		return D.x(is_running.get());
	}
	
	public static void setRunning(boolean running) {
		is_running.set(running);
	}
	
	public static Object execute(ConnectorContext ctx, Map<String, Object> params) {
		String command = D.s(params.get("command"));
		if("get_result".equals(command)) {
			return getResult(ctx,params);
		}else if("remove_result".equals(command)) {
			return removeResult(ctx, params);
		}else if("net_speed_test".equals(command)) {
			// The text is 512 × 1024 = 524,288 'O' characters, a fixed-size payload for timing the
			// transfer.
			return newSpeedTestText();
		}else if("test".equals(command)&&!executors.containsKey("test")) {
			return Boolean.TRUE;
		}
		return asyncExecute(ctx,command, params);
	}
	
	private static String newSpeedTestText() {
		char[] chars=new char[512*1024];
		Arrays.fill(chars, 'O');
		return new String(chars);
	}
	//根据ID移除执行结果
	private static Object removeResult(ConnectorContext ctx, Map<String, Object> params) {
		String id = D.s(params.get("$id"));
		ctx.removeResult(id);
		return Boolean.TRUE;
	}
	
	private static Object getResult(ConnectorContext ctx, Map<String, Object> params) {
		String id = D.s(params.get("$id"));
		Object result = ctx.getResult(id);
		return handleResult(id, result);
	}
	
	/**
	 * The `Returns` holder comes from the context before the task is submitted, so its id exists
	 * even if the task has not finished. A null result is turned into a poll marker by
	 * `handleResult`.
	 */
	private static Object asyncExecute(ConnectorContext ctx, String command, Map<String, Object> params) {
		Returns returns = ctx.createReturns(command);
		Util.asyncExecTask(createTask(ctx, params, returns));
		Object result = returns.getResult();
		return handleResult(returns.getId(), result);
	}
	
	private static Object handleResult(String id, Object result) {
		if (result != null) {
			return result;
		}
		// For a pending result, the caller receives `{"$id": id, "$keep-waiting": true}` and can
		// pass that id back as `$id` in a `get_result` command.
		Map<String,Object> map = new HashMap<>();
		map.put("$id", id);
		map.put("$keep-waiting", Boolean.TRUE);
		return map;
	}
	
	private static Runnable createTask(final ConnectorContext ctx, final Map<String, Object> params, final Returns returns) {
		return new Runnable() {
			public void run() {
				try {
					is_running.set(Boolean.TRUE);
					execute(ctx, params, returns);
				} catch (Throwable e) {
					// Any failure, including an unknown command, is stored as the task's result.
					// Only a failure while storing it goes to the logger.
					try {
						returns.setResult(e);
					} catch (Throwable e2) {
						logger.error("kd.isc.iscb.util.connector.server.Returns.setResult(Throwable)", e2);
					}
				}finally {
					is_running.remove();
				}
			}
		};
	}
	
	/**
	 * Used only when `Returns.setResult` itself throws, so `setLogger` must have been called
	 * before such a failure can be logged.
	 */
	private static Logger logger;
	
	public static void setLogger(Logger logger) {
		CommandDispatcher.logger = logger;
	}

	private static void execute(final ConnectorContext ctx, Map<String, Object> params, Returns returns) {
		String command=D.s(params.get("command"));
		CommandExecutor executor=executors.get(command);
		if(executor!=null) {
			executor.exec(ctx, params, returns);
			return;
		}
		// The exception is caught by the task in `createTask` and becomes the stored result, not
		// an error thrown to the HTTP caller.
		throw new UnsupportedOperationException(String.format(ResManager.loadKDString("命令（%s）未实现！", "CommandDispatcher_2", "bos-isc-util",new Object[0]), command));		
	}
	
	/**
	 * Keyed by each executor's `getCommand()`. The static block fills it with the built-in
	 * executors, and `ConnectionProxy.innerInit` adds the factory's executors on top.
	 */
	private static final Map<String, CommandExecutor> executors=new ReadLockFreeMap<String, CommandExecutor>();
	static{
		addExecutor(new ExecuteBatch());
		addExecutor(new ExecuteClassify());
		addExecutor(new ExecuteQuery());
		addExecutor(new ExecuteUpdate());
		addExecutor(new GetTable());
		
		addExecutor(new GetTables());
		addExecutor(new GetTableInfo());
		addExecutor(new GetMetaList());
		addExecutor(new GetIndexInfo());
		addExecutor(new SavePartialContent());
		addExecutor(new RemoveLog());
	}
	public static void addExecutor(CommandExecutor executor) {
		executors.put(executor.getCommand(), executor);
	}
	
	public static CommandExecutor getExecutor(String command) {
		return executors.get(command);
	}
	
	private void clearExecutors() {
		executors.clear();
	}
	
	
}
