/*
 * Heads the member form of a constructor call, stub.ctor(a, b), which the analyser rebuilds as
 * [proxy, a, b, stub]. The target constructor sees the proxy at element 0 and so knows that the
 * stub is its last operand.
 */
package kd.bos.isc.util.script.analyzer.expr;

import javax.script.ScriptException;

import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Statement;

public final class ConstructorProxy implements Constructor {

	private final Constructor target;

	public ConstructorProxy(Constructor target) {
		this.target = target;
	}

	@Override
	public String name() {
		return target.name();
	}

	@Override
	public Object analyze(Statement statement, Position position) throws ScriptException {
		return target.analyze(statement, position);
	}

	@Override
	public String toString() {
		return "." + target;
	}

}
