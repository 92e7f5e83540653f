/*
 * Lifecycle listener told, with the execution, when it is created, completes, suspends, resumes,
 * fails or is terminated; newId supplies an identifier from a variable scope and a flow runtime.
 */
package kd.bos.isc.util.flow.core.plugin;

import kd.bos.isc.util.flow.core.Execution;
import kd.bos.isc.util.flow.core.FlowRuntime;
import kd.bos.isc.util.flow.core.VariableScope;

public interface Synchronizer {

	String newId(VariableScope scope, FlowRuntime flowRuntime);

	/** 创建 */
	void begin(Execution execution);

	/** 结束 */
	void complete(Execution execution);

	/** 中断 */
	void suspend(Execution execution);

	/** 唤醒 */
	void resume(Execution execution);

	/** 失败 */
	void fail(Execution execution);

	/** 流程终止 */
	void terminate(Execution execution);

}
