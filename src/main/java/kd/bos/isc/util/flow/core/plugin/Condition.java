/*
 * Boolean test over a running execution, plus a compile step given the variable scope; TRUE and
 * FALSE ignore the execution, always return their fixed value, and compile nothing.
 */
package kd.bos.isc.util.flow.core.plugin;

import kd.bos.isc.util.flow.core.Execution;
import kd.bos.isc.util.flow.core.VariableScope;

/** 条件判定 */
public interface Condition {
	/**
	 * 条件判定
	 * 
	 * @param execution
	 *            运行时信息
	 * @return 条件判定结果
	 */
	boolean test(Execution execution);

	void compile(VariableScope scope);

	public static Condition TRUE = new Condition() {

		public boolean test(Execution execution) {
			return true;
		}

		public void compile(VariableScope scope) {
		};
	};

	public static Condition FALSE = new Condition() {

		public boolean test(Execution execution) {
			return false;
		}

		public void compile(VariableScope scope) {
		};
	};
}
