/*
 * Parses entries into an evaluator that evaluates a map and returns its entry set, or, when an
 * expression is given, evaluates it once per entry and collects the results into a list.
 */
package kd.bos.isc.util.script.feature.control.stream;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.script.ScriptContext;
import javax.script.ScriptException;

import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.accessor.PathAccessor;
import kd.bos.isc.util.script.analyzer.expr.ConstructorProxy;
import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.Statement;

public class Entries implements Constructor{

	@Override
	public String name() {
		return "entries";
	}
	
	@Override
	public String toString() {
		return name();
	}

	@Override
	public Object analyze(Statement s, Position pos) throws ScriptException {
		final Object stub;
		final Object expr;
		// Length 2 means only the map operand is present, so there is no per-entry expression.
		if(s.length()==2) {
			stub=pos.getOperand(s, 0);
			expr=null;
		}else if(s.get(0) instanceof ConstructorProxy){
			stub=pos.getOperand(s, 1);
			expr=pos.getOperand(s, 0);
		}else {
			stub=pos.getOperand(s,0);
			expr=pos.getOperand(s,1);
		}
		return new Evaluator() {
			@Override
			public Object eval(ScriptContext ctx) {
				final Map<?,?> map=(Map<?, ?>) Util.eval(ctx, stub);
				if(map==null) {
					return null;
				}
				// Without an expression, entrySet() is returned directly, with no per-entry
				// evaluation.
				if(expr==null) {
					return map.entrySet();
				}else {
					List<Object> result=new ArrayList<Object>(map.size());
					for(Map.Entry<?, ?> e:map.entrySet()) {
						// The entry itself becomes the current object of the context, with ctx as
						// root.
						final ScriptContext current = PathAccessor.createScriptContext(ctx, e, ctx);
						final Object value=Util.eval(current, expr);
						// List results are flattened into the output, and any other value, null
						// included, is added as one element.
						if(value instanceof List) {
							result.addAll((List<?>) value);
						}else {
							result.add(value);
						}
					}
					return result;
				}
			}
		};
	}

}
