/*
 * Builds the -- operator for a storable operand in prefix or postfix position. The evaluator reads
 * the current value, subtracts one while keeping a numeric type, and writes the result back
 * through the Storer. It returns the new value in prefix form and the old value in postfix form.
 */
package kd.bos.isc.util.script.feature.op.arith;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.script.ScriptContext;
import javax.script.ScriptException;

import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.Operator;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.core.Storer;
import kd.bos.isc.util.script.util.Numeric;

public class Decrement implements Constructor, Operator {

	@Override
	public String toString() {
		return name();
	}

	@Override
	public String name() {
		return "--";
	}

	@Override
	public int priority() {
		return PRIORITY_MONO_OPERATOR;
	}

	@Override
	public int type() {
		return TYPE_PREFIX | TYPE_SUFFIX;
	}

	@Override
	public Object analyze(Statement statement, Position pos) throws ScriptException {
		// The operand must be a Storer; anything else fails with ClassCastException at analysis
		// time, not at run time.
		final Storer ref = (Storer) pos.getOperand(statement, 0);
		return new Evaluator() {
			@Override
			public Object eval(ScriptContext ctx) {
				Object value = kd.bos.isc.util.script.Util.eval(ctx, ref);
				Object result = subtractOne(value);
				ref.set(ctx, result);
				// With x = 5, --x returns 4 and x-- returns 5; x ends as 4 either way.
				return pos == Position.HEADER ? result : value;
			}

			private Object subtractOne(Object value) {
				// A null variable counts as 0, so it becomes the Integer -1.
				if (value == null) {
					return -1;
				}
				Object result;
				// LONG stays long and BigInteger and BigDecimal stay exact. DOUBLE and FLOAT become
				// Double, and INT, SHORT and BYTE all become Integer, whose subtraction wraps at
				// Integer.MIN_VALUE.
				switch (Numeric.getType(value)) {
				case Numeric.LONG:
					result = (((Number) value).longValue()) - 1l;
					break;
				case Numeric.BIGINT:
					result = ((BigInteger) value).subtract(BigInteger.ONE);
					break;
				case Numeric.DECIMAL:

					result = ((BigDecimal) value).subtract(BigDecimal.ONE);
					break;
				case Numeric.DOUBLE:
				case Numeric.FLOAT:
					result = ((Number) value).doubleValue() - 1.0;
					break;
				case Numeric.INT:
				case Numeric.SHORT:
				case Numeric.BYTE:
					result = ((Number) value).intValue() - 1;
					break;
				default:
					throw new UnsupportedOperationException("--" + value);
				}
				return result;
			}

			@Override
			public String toString() {
				// Prints the operator before or after the operand to match its position.
				return pos == Position.HEADER ? Decrement.this.name() + ref : ref + Decrement.this.name();
			}
		};
	}

}
