/*
 * Evaluates a concat by evaluating the collection and then the separator once, and appending each
 * element's value from a ValueGetter with the separator between values. Maps are walked entry by
 * entry, and any other value goes through Utils.createIterator.
 */
package kd.bos.isc.util.script.feature.control.stream;

import java.util.Iterator;
import java.util.Map;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Evaluator;

public class ConcatVisitor implements Evaluator {
	
	private Object stub;
	private ValueGetter getter;
	private Object seperator;

	public ConcatVisitor(Object stub, Object seperator, Object expr) {
		super();
		this.stub = stub;
		this.seperator=seperator;
		this.getter=expr==null?ValueGetter.CURRENT:new ValueGetter.ExprGetter(expr);
	}

	@Override
	public Object eval(ScriptContext ctx) {
		final Object c=Util.eval(ctx, stub);
		// A null collection gives null rather than an empty string.
		if(c==null) {
			return null;
		}
		String s=getSeperator(ctx);
		try {
			if(c instanceof Map) {
				return visitMap(ctx, (Map<?, ?>) c,s);
			}
			return visitList(ctx, c,s);
		}finally {
			// clearSignal runs in finally, so it happens even when an element's evaluation throws.
			Util.clearSignal(ctx);
		}
	}

	private String getSeperator(ScriptContext ctx) {
		Object s=Util.eval(ctx, seperator);
		// A separator that evaluates to null falls back to ",".
		return s==null?",":s.toString();
	}

	private Object visitMap(ScriptContext ctx, Map<?, ?> c, String s) {
		StringBuilder result=new StringBuilder();
		for(Map.Entry<?, ?> e: c.entrySet()) {
			// The separator is added only once the builder holds text, so values 1, 2, 3 with "-"
			// give "1-2-3"; a leading value that renders as empty text also suppresses the
			// following separator.
			if(result.length()>0) {
				result.append(s);
			}
			// The whole Map.Entry is handed to the getter, so the expression sees the entry and
			// not just its value.
			final Object value=getter.eval(ctx, e);
			// StringBuilder.append writes a null value as the text "null".
			result.append(value);
		}
		return result.toString();
	}

	private String visitList(ScriptContext ctx, Object list, String s) {
		StringBuilder result=new StringBuilder();
		final Iterator<?> i=Utils.createIterator(list);
		while(i.hasNext()) {
			if(result.length()>0) {
				result.append(s);
			}
			final Object value=getter.eval(ctx, i.next());
			result.append(value);
		}
		return result.toString();
	}

}
