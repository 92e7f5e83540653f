/*
 * Script function T: passes only its first argument to D.t and returns that result. Further
 * arguments are ignored, and an empty argument list fails on args[0].
 */
package kd.bos.isc.util.script.feature.tool.date;

import javax.script.ScriptContext;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.script.core.NativeFunction;

/**
 * 依靠D对象，将参数转换为时间对象
 */
public class ToTimeStamp implements NativeFunction {

	@Override
	public String name() {
		return "T";
	}

	@Override
	public String toString() {
		return name();
	}

	@Override
	public Object call(ScriptContext ctx, Object[] args) {
		return D.t(args[0]);
	}

}
