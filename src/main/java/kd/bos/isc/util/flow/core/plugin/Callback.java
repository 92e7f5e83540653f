/*
 * Plugin that injects callback data into a running execution and reports a boolean result, plus a
 * compile step given the variable scope; NOP returns true without reading the body.
 */
package kd.bos.isc.util.flow.core.plugin;

import kd.bos.isc.util.flow.core.Execution;
import kd.bos.isc.util.flow.core.VariableScope;

public interface Callback {
	/**
	 * 获取并注入服务流执行数据
	 * 
	 * @param execution
	 *            运行时信息
	 * @param body
	 *            回调数据
	 * @return 执行结果
	 */
	boolean inject(Execution execution, Object body);

	void compile(VariableScope scope);

	/** 空操作时的默认实现 */
	Callback NOP = new Callback() {

		public boolean inject(Execution execution, Object body) {
			return true;
		}

		public void compile(VariableScope scope) {
		}

		public String toString() {
			return "{NOP}";
		}
	};
}
