/*
 * Parses a synchronized block. The first element is either a lock expression alone, which gets the
 * default timeout, or an argument list holding the lock and a timeout. The body and any following
 * statement are split out with the For loop's helpers. The result is a SynchronizedEvaluator
 * passed through For.handleReturns.
 */
package kd.bos.isc.util.script.feature.control.advanced;

import javax.script.ScriptException;

import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.LiteralBuilder;
import kd.bos.isc.util.script.core.NotExpression;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.core.StatementBuilder;
import kd.bos.isc.util.script.core.StatementEnd;
import kd.bos.isc.util.script.core.StatementStart;
import kd.bos.isc.util.script.feature.control.loop.For;
import kd.bos.isc.util.script.statement.Arguments;

public class Synchronized implements Constructor, StatementStart, StatementEnd, NotExpression {
	/**
	 * Timeout used when the first element is not an argument list.
	 */
	private static final int DEFAULT_TIME_OUT = 5000;

	public String toString() {
		return "synchronized";
	}

	public String name() {
		return toString();
	}

	public StatementBuilder getStatementBuilder() {
		return null;
	}

	public LiteralBuilder getLiteralBuilder() {
		return null;
	}

	public Object analyze(Statement statement, Position pos) throws ScriptException {
		Object option = Util.getElement(statement, pos, 0);
		Object lock, timeout;
		if (option instanceof Arguments) {
			Arguments arguments = (Arguments) option;
			// Takes positions 0 and 1 of the list as the lock and the timeout.
			lock = arguments.get(0);
			timeout = arguments.get(1);
		} else {
			lock = option;
			timeout = DEFAULT_TIME_OUT;
		}
		Object body;
		Object next = null;
		// Two or fewer elements means only the keyword and the lock, so the body is null and next
		// stays null.
		if (statement.length() > 2) {
			Object tmp = pos.getOperand(statement, 1);
			body = For.createBody(statement, pos, tmp);
			next = For.handleNextStatement(statement, pos, tmp);
		} else {
			body = null;
		}
		Evaluator eva = new SynchronizedEvaluator(lock, timeout, body, statement.line());
		return For.handleReturns(statement, next, eva);
	}
	
	/**
	 * Package-visible per-thread slot; each thread reads and writes its own String.
	 */
	final static ThreadLocal<String> held_lock = new ThreadLocal<String>();

}
