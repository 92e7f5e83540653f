/*
 * Handles the not modifier while the script is parsed, for use after is. not null becomes the
 * NotNull.VALUE marker, and not empty becomes NotEmpty.VALUE; IsTest looks for both. Any other
 * operand fails with a ScriptException during analysis, before the script runs.
 */
package kd.bos.isc.util.script.feature.op.compare;

import javax.script.ScriptException;

import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Operator;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.parser.Empty;
import kd.bos.isc.util.script.parser.NotEmpty;
import kd.bos.isc.util.script.parser.NotNull;
import kd.bos.isc.util.script.parser.Null;

/**
 * 'not'修饰：只支持 not null 和 not empty，用于 is 测试。
 * */
public class Not implements Operator, Constructor {

	public String name() {

		return  "not";
	}

	public int type() {

		return TYPE_PREFIX;
	}

	public int priority() {

		return PRIORITY_MONO_OPERATOR;
	}

	public String toString() {

		return name();
	}

	public Object analyze(Statement statement, Position pos) throws ScriptException {

		// The operand is read from the parse position and is not evaluated. Null is matched by
		// identity with Null.KEYWORD, and empty is matched by type.
		Object op = pos.getOperand(statement, 0);
		
		if(op == Null.KEYWORD) {
			
			/*
			 * not null
			 */
			return NotNull.VALUE;
		}
		if(op instanceof Empty) {
			
			/*
			 * not empty
			 */
			return NotEmpty.VALUE;
		}
		throw new ScriptException("NOT " + op + " wasn't supported.");
	}

}
