/*
 * Evaluates an if/else: the condition, true body and false body each sit in a DebugTrap, and only
 * the condition's trap carries the statement's line. eval tests the condition with Util.test and
 * evaluates just the chosen branch. The false body starts empty and is filled in later through
 * set, by IfElseAnalyzer or If.create.
 */
package kd.bos.isc.util.script.feature.control.decision;

import java.util.Set;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.feature.control.advanced.DebugTrap;
import kd.bos.isc.util.script.feature.control.advanced.Debuggable;

final class Decision implements Evaluator, Debuggable {
	private DebugTrap _condition;
	private DebugTrap _trueBody;
	private DebugTrap _falseBody;
	
	Decision(Object condition, Object trueBody, int line) {
		_condition = new DebugTrap(condition, line);
		_trueBody = new DebugTrap(trueBody, -1);
		// A trap around null stands for a missing else, so eval and the breakpoint methods need no
		// null checks, and toString leaves out the else part.
		_falseBody = new DebugTrap(null, -1);
	}

	/**
	 * Replaces any earlier false body and returns this, so callers can chain it after the
	 * constructor.
	 */
	Decision set(Object falseBody){
		_falseBody = new DebugTrap(falseBody, -1);
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("if(").append(_condition).append("){\r\n\t")
				.append(_trueBody).append("\r\n}");
		if (_falseBody.directGetElement() != null) {
			sb.append("else{\r\n\t").append(_falseBody).append("\r\n}");
		}
		return sb.toString();
	}

	@Override
	public Object eval(ScriptContext ctx) {
		boolean pass = Util.test(_condition.get(ctx), ctx);
		if (pass) {
			return Util.eval(ctx, _trueBody.get(ctx));
		} else {
			return Util.eval(ctx, _falseBody.get(ctx));
		}
	}

	@Override
	public boolean attachBreakpoint(int line) {
		return _condition.attachBreakpoint(line)
				|| _trueBody.attachBreakpoint(line)
				|| _falseBody.attachBreakpoint(line);
	}

	@Override
	public void detachBreakpoint(int line) {
		_condition.detachBreakpoint(line);
		_trueBody.detachBreakpoint(line);
		_falseBody.detachBreakpoint(line);
	}

	@Override
	public void collectBreakpoints(Set<Integer> breakpoints) {
		_condition.collectBreakpoints(breakpoints);
		_trueBody.collectBreakpoints(breakpoints);
		_falseBody.collectBreakpoints(breakpoints);
	}
}
