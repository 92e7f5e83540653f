/*
 * Copies every tool of a ToolKit operand into the statement's context map, keyed by each tool's
 * name, and returns the kit itself as the expression's value.
 */
package kd.bos.isc.util.script.feature.control.advanced;

import java.util.Map;

import javax.script.ScriptException;

import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.core.ToolKit;

public class Use implements Constructor {

	@Override
	public String name() {
		return "use";
	}

	@Override
	public Object analyze(Statement statement, Position pos) throws ScriptException {
		ToolKit kit = (ToolKit) pos.getOperand(statement, 0);
		registerTools(statement.getContext(), kit);
		return kit;
	}

	/**
	 * A tool whose name is already in the map replaces the earlier entry.
	 */
	public static void registerTools(Map<String, Object> ctx, ToolKit kit) {
		for (Identifier fn : kit.tools()) {
			ctx.put(fn.name(), fn);
		}
	}
}
