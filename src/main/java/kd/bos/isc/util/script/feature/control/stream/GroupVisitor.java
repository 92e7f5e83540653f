/*
 * Splits a collection into groups: each element's key comes from a ValueGetter, and elements with
 * equal keys collect in a list under that key. The result is a LinkedHashMap, so groups appear in
 * the order their keys first occur and each list keeps source order.
 */
package kd.bos.isc.util.script.feature.control.stream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.Evaluator;

public class GroupVisitor implements Evaluator{
	
	private Object stub;
	private ValueGetter group;

	public GroupVisitor(Object stub, ValueGetter group) {
		super();
		this.stub = stub;
		this.group = group;
	}

	@Override
	public Object eval(ScriptContext ctx) {
		final Object list=Util.eval(ctx, stub);
		if(list==null) {
			// A null source gives an empty map, not null, unlike the other stream evaluators here.
			return Collections.EMPTY_MAP;
		}
		try {
			return visit(ctx,list);
		}finally {
			Util.clearSignal(ctx);
		}
	}

	private Map<?, ?> visit(ScriptContext ctx, Object list) {
		Map<Object, List<Object>> result=new LinkedHashMap<Object, List<Object>>();
		final Iterator<?> i=Utils.createIterator(list);
		while(i.hasNext()) {
			final Object src=i.next();
			// Keys compare by equals and hashCode, and a null key is accepted by LinkedHashMap and
			// forms its own group.
			final Object group=this.group.eval(ctx, src);
			final List<Object> sublist=createSubList(result, group);
			sublist.add(src);
		}
		return result;
	}

	private List<Object> createSubList(Map<Object, List<Object>> result, Object group) {
		// A group gets a fresh list when its first element arrives.
		List<Object> sublist=result.get(group);
		if(sublist==null) {
			sublist=new ArrayList<Object>();
			result.put(group, sublist);
		}
		return sublist;
	}

}
