/*
 * Parses mapping into an evaluator that turns each element of an iterable into key-value pairs and
 * merges them into one LinkedHashMap. It accepts either a single expression or separate key and
 * value expressions, and the latter two are wrapped in an Arguments. Each element is the current
 * object of the context in which the expression runs.
 */
package kd.bos.isc.util.script.feature.control.stream;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.script.ScriptContext;
import javax.script.ScriptException;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.accessor.PathAccessor;
import kd.bos.isc.util.script.analyzer.expr.ConstructorProxy;
import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.data.Tuple;
import kd.bos.isc.util.script.statement.Arguments;

public class Mapping implements Constructor{

	@Override
	public String name() {
		return "mapping";
	}

	public String toString() {
		return name();
	}

	public Object analyze(Statement s,Position pos) throws ScriptException {
		Object stub;
		Object expr;
		if(s.get(0) instanceof ConstructorProxy) {
			// Length 4 means separate key and value operands, and in this form the collection is
			// operand 2, after them.
			if(s.length()==4) {
				stub=pos.getOperand(s, 2);
				Object key=pos.getOperand(s, 0);
				Object value=pos.getOperand(s, 1);
				expr=new Arguments(s.getEngine(), s.getContext(), s.line(), key,value);
			}else {
				stub=pos.getOperand(s, 1);
				expr=pos.getOperand(s, 0);
			}
		}else{
			// Here the collection comes first, then the key and the value.
			if(s.length()==4) {
				stub=pos.getOperand(s,0);
				Object key=pos.getOperand(s, 1);
				Object value=pos.getOperand(s, 2);
				expr=new Arguments(s.getEngine(), s.getContext(), s.line(), key,value);
			}else {
				stub=pos.getOperand(s,0);
				expr=pos.getOperand(s,1);
			}
		}
		
		return new Evaluator() {
			@Override
			public Object eval(ScriptContext ctx) {
				final Object c=Util.eval(ctx, stub);
				if(c==null) {
					return null;
				}
				// Only Iterable sources are accepted; a Map is not Iterable, so it ends in the
				// exception below.
				if(c instanceof Iterable) {
					return mapping(ctx,(Iterable<?>)c,expr);
				}
				throw new UnsupportedOperationException(String.format(ResManager.loadKDString("%1$s 的实际类型是：%2$s","Mapping_1","bos-isc-util"),stub,c.getClass().getName()));
			}
			@SuppressWarnings("unchecked")
			private Object mapping(ScriptContext ctx, Iterable<?> c, Object expr) {
				// Insertion follows source order, and a later duplicate key overwrites the value
				// but keeps the key's first position.
				Map<Object, Object> result=new LinkedHashMap<Object, Object>();
				Iterator<?> it=c.iterator();
				while(it.hasNext()) {
					final ScriptContext current=PathAccessor.createScriptContext(ctx, it.next(), ctx);
					final Object value=Util.eval(current, expr);
					addToMap(result, value);
				}
				return result;
			}
			private void addToMap(Map<Object, Object> result, Object value) {
				// A null result adds nothing.
				if(value==null) {
					
				}else if(value instanceof Tuple) {
					final Tuple t=(Tuple) value;
					final int j=t.size();
					// Tuple and List results are read as alternating keys and values, so [a, 1, b,
					// 2] adds a=1 and b=2.
					for(int i=0;i<j;i+=2) {
						result.put(t.get(i), t.get(i+1));
					}
				}else if(value instanceof Map.Entry) {
					final Map.Entry<?, ?> e=(Map.Entry<?, ?>) value;
					result.put(e.getKey(), e.getValue());
				}else if(value instanceof List){
					final List<?> t=(List<?>) value;
					final int j=t.size();
					for(int i=0;i<j;i+=2) {
						result.put(t.get(i), t.get(i+1));
					}
				}else {
					// Any other result type is rejected, with its text as the message.
					throw new UnsupportedOperationException(value.toString());
				}
			}
			
		};
	}

}
