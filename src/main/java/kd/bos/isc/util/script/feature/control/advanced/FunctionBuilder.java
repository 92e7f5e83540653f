/*
 * Parses a named or anonymous function definition into a FunctionImpl. The statement must hold, in
 * order, the keyword, an optional name, a parameter list and a body; the body statement is
 * analyzed here. Afterwards postHandle links the result to the FunctionProxy registered under the
 * name when the name was read. This lets references to the function, made before its definition is
 * complete, resolve to it.
 */
package kd.bos.isc.util.script.feature.control.advanced;

import java.util.ArrayList;

import javax.script.ScriptException;

import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.core.LiteralBuilder;
import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.NotExpression;
import kd.bos.isc.util.script.core.Operator;
import kd.bos.isc.util.script.core.QName;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.core.StatementBuilder;
import kd.bos.isc.util.script.core.StatementEnd;
import kd.bos.isc.util.script.core.StatementStart;
import kd.bos.isc.util.script.core.StopAnalyzeElements;
import kd.bos.isc.util.script.core.VarDeclare;
import kd.bos.isc.util.script.statement.Arguments;

@SuppressWarnings("unchecked")
public final class FunctionBuilder implements Constructor, StatementStart, StatementEnd, NotExpression,
		StopAnalyzeElements, VarDeclare {

	public String name() {
		return "function";
	}

	public String toString() {
		return name();
	}

	public StatementBuilder getStatementBuilder() {
		return null;
	}

	public LiteralBuilder getLiteralBuilder() {
		return null;
	}

	public Object analyze(Statement statement, Position pos) throws ScriptException {
		int len = statement.length();
		// Fewer than three elements cannot hold the keyword, the parameters and a body.
		if (len < 3) {
			throw new ScriptException("Function definition is invalid!", null, statement.line(), statement.column());
		}
		int i = 1;
		String name = null;
		// Index 1 is a name only when preHandle has already turned the identifier into a QName;
		// otherwise it is the parameter list. Example: function f(a, b) {...} gives the name f,
		// parameters at index 2 and the body at 3; function (a) {...} gives parameters at 1 and
		// the body at 2.
		if (statement.get(i) instanceof QName) {
			name = ((QName) statement.get(i++)).name();
		}
		String[] args = generateArgs(statement.get(i++));
		Object body = ((Statement) statement.get(i++)).analyze();
		NativeFunction impl = new FunctionImpl(statement.getEngine(), name, args, body, statement.line());
		// This runs before the completeness check, so the proxy is linked even if the exception
		// below follows.
		FunctionProxy.postHandle(statement.getContext(), impl);
		// Any element left after the body makes the definition invalid.
		if (i < len) {
			throw new ScriptException("Function definition is incomplete!", null, statement.line(), statement.column());
		}
		return impl;
	}

	/**
	 * Also used by Lamda. Only an Arguments list is accepted; commas are skipped, and every other
	 * element is cast to Identifier. Example: (a, b) yields [a, b], and an empty list yields an
	 * empty array.
	 */
	static String[] generateArgs(Object params) throws ScriptException {
		if (params instanceof Arguments) {
			Arguments arguments = (Arguments) params;
			ArrayList<String> args = new ArrayList<String>(arguments.length());
			for (int i = 0; i < arguments.length(); i++) {
				Object element = arguments.get(i);
				if (element == Operator.COMMA) {
					continue;
				}
				args.add(((Identifier) element).name());
			}
			return args.toArray(new String[args.size()]);
		}
		throw new ScriptException(params + " is an invalid parameters declaration!");
	}
}
