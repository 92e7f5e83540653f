/*
 * Registers the arithmetic and comparison operators. Add, Subtract, Multiply, Divide, Equals,
 * Less and Great are registered as their shared instances, which other code compares with ==.
 */
package kd.bos.isc.util.script.feature;

import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.core.Feature;
import kd.bos.isc.util.script.feature.op.arith.Add;
import kd.bos.isc.util.script.feature.op.arith.AddAll;
import kd.bos.isc.util.script.feature.op.arith.AndAdd;
import kd.bos.isc.util.script.feature.op.arith.Decrement;
import kd.bos.isc.util.script.feature.op.arith.Divide;
import kd.bos.isc.util.script.feature.op.arith.Increment;
import kd.bos.isc.util.script.feature.op.arith.Multiply;
import kd.bos.isc.util.script.feature.op.arith.Power;
import kd.bos.isc.util.script.feature.op.arith.Remainder;
import kd.bos.isc.util.script.feature.op.arith.RemoveAll;
import kd.bos.isc.util.script.feature.op.arith.Subtract;
import kd.bos.isc.util.script.feature.op.compare.Contains;
import kd.bos.isc.util.script.feature.op.compare.EndsWith;
import kd.bos.isc.util.script.feature.op.compare.Equals;
import kd.bos.isc.util.script.feature.op.compare.Great;
import kd.bos.isc.util.script.feature.op.compare.GreatOrEquals;
import kd.bos.isc.util.script.feature.op.compare.In;
import kd.bos.isc.util.script.feature.op.compare.Is;
import kd.bos.isc.util.script.feature.op.compare.Less;
import kd.bos.isc.util.script.feature.op.compare.LessOrEquals;
import kd.bos.isc.util.script.feature.op.compare.Like;
import kd.bos.isc.util.script.feature.op.compare.Matches;
import kd.bos.isc.util.script.feature.op.compare.Not;
import kd.bos.isc.util.script.feature.op.compare.NotEquals;

/**
 * Gives a LifeScriptEngine every arithmetic and comparison operator in one apply call, one
 * register call per operator, arithmetic first. Operators without a shared INS object are created
 * fresh on each call, so each engine holds its own instance of them, while the INS objects are the
 * same for all engines.
 */
public class Operators implements Feature {

	@Override
	public void apply(LifeScriptEngine se) {
		// arithmetic
		se.register(Add.INS);
		se.register(Subtract.INS);
		se.register(Multiply.INS);
		se.register(Divide.INS);
		// Remainder and the arithmetic operators after it are new objects on each apply, so two
		// engines never share them, unlike the INS instances above.
		se.register(new Remainder());
		se.register(new Power());
		se.register(new Increment());
		se.register(new Decrement());
		se.register(new AddAll());
		se.register(new RemoveAll());
		se.register(new AndAdd());
		// comparison
		se.register(Equals.INS);
		se.register(new NotEquals());
		se.register(Less.INS);
		se.register(new LessOrEquals());
		se.register(Great.INS);
		se.register(new GreatOrEquals());
		se.register(new Contains());
		se.register(new In());
		// Is serves the x is SomeType form, the test that ValueType is there to support.
		se.register(new Is());
		se.register(new Not());
		se.register(new Like());
		se.register(new Matches());
		se.register(new EndsWith());
	}

}
