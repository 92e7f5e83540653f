/*
 * Extends the Synchronizer lifecycle with node-level events, each given the execution: re-entry,
 * queuing, start and being skipped.
 */
package kd.bos.isc.util.flow.core.plugin;

import kd.bos.isc.util.flow.core.Execution;

public interface NodeExecutionSync extends Synchronizer {

	/** 重进入 */
	void reenter(Execution execution);

	/** 排队或加入等待队列 */
	void ready(Execution execution);

	/** 启动 */
	void started(Execution execution);

	/** 跳过 */
	void leapOver(Execution execution);

}
