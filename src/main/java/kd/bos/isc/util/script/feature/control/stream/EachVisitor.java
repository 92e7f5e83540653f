/*
 * Runs each by evaluating a source and applying the body to every element, returning a list for
 * sequences, a new map for maps, or the body's single value otherwise. A PathAccessor source is
 * walked step by step instead, fanning out over iterable intermediate values and flattening the
 * results into one list. Each element is evaluated in a context built by
 * PathAccessor.createScriptContext, with the original context passed as root throughout.
 */
package kd.bos.isc.util.script.feature.control.stream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.LifeScriptContext;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.accessor.PathAccessor;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.data.Tuple;
import kd.bos.isc.util.script.feature.control.advanced.DebuggableContainer;
import kd.bos.isc.util.script.parser.Undefined;

public class EachVisitor extends DebuggableContainer implements Evaluator{
	
	/**
	 * Source expression; the body is held by DebuggableContainer.
	 */
	private Object src;

	public EachVisitor(Object src, Object tar,int line) {
		super(tar,line);
		this.src = src;
	}
	
	public Object getSrc() {
		return src;
	}
	
	public Object getTar() {
		return super.directGetBody();
	}

	@Override
	public Object eval(ScriptContext ctx) {
		// A path source is walked here instead of being evaluated in one go, so filters and
		// multi-valued steps fan out per element.
		if(src instanceof PathAccessor) {
			final PathAccessor.Path path=((PathAccessor)src).path();
			final Object src=path.get(ctx, ctx);
			return transform(ctx, path, src, ctx);
		}
		final Object src=Util.eval(ctx, this.src);
		return transform(ctx, src,ctx);
	}

	private Object transform(ScriptContext ctx, PathAccessor.Path path, Object src, ScriptContext root) {
		if(src==null) {
			return null;
		}
		// hasFilter is read before next() moves the path on, so a filtered step still yields a
		// list even when it matched a single object.
		final boolean isArray=path.hasFilter();
		if(!path.next()) {
			// On the final step, a filtered but single value is wrapped in a one-element list so
			// the body runs as for a list and the result is a list.
			if(isArray&&!Utils.isIterable(src)) {
				return transform(ctx, Collections.singletonList(src), root);
			}
			return transform(ctx, src, root);
		}
		if(Utils.isIterable(src)) {
			Iterator<?> it=Utils.createIterator(src);
			return transformIterator(ctx, path, it, root);
		}
		if(isArray) {
			Iterator<Object> it=Collections.singletonList(src).iterator();
			return transformIterator(ctx, path, it, root);
		}
		// A single unfiltered value is made the current object and the walk descends one step from
		// it.
		return transformRow(ctx, path, src, root);
	}
	private Object transformRow(ScriptContext ctx, PathAccessor.Path path, Object src, ScriptContext root) {
		final LifeScriptContext current=PathAccessor.createScriptContext(ctx, src, root);
		return transform(current, path, path.get(current, root),root);
	}

	private Object transformIterator(ScriptContext ctx, PathAccessor.Path path, Iterator<?> c, ScriptContext root) {
		ArrayList<Object> list=new ArrayList<Object>();
		// The path position is saved so every element walks the remaining steps from the same
		// point; the reset after each element undoes the advance made by the recursive call, and
		// without it the second element would start where the first finished.
		final int index=path.index();
		while(c.hasNext()) {
			final Object src=c.next();
			final LifeScriptContext current=PathAccessor.createScriptContext(ctx, src, root);
			final Object e=path.get(current, root);
			final Object tar=transform(current, path, e, root);
			appendToList(list, tar);
			path.reset(index);
		}
		return list;
	}
	
	/**
	 * Lists returned by the body or by deeper steps are flattened into the result, Undefined.VALUE
	 * drops the element, and a null is kept.
	 */
	private void appendToList(ArrayList<Object> list, Object tar) {
		if(tar instanceof List) {
			list.addAll((List<?>)tar);
		}else if(tar!=Undefined.VALUE){
			list.add(tar);
		}
	}

	private Object transform(ScriptContext ctx, Object src,ScriptContext root) {
		if(src==null) {
			return null;
		}
		// Maps are checked first so that they are rebuilt as maps rather than handled as
		// iterables.
		if(src instanceof Map) {
			return transformMap(ctx, (Map<?, ?>)src , root);
		}
		if(Utils.isIterable(src)) {
			return transformList(ctx, src,root);
		}
		return transformRow(ctx, src,root);
	}

	private Object transformRow(ScriptContext ctx, Object src, ScriptContext root) {
		final LifeScriptContext current=PathAccessor.createScriptContext(ctx, src,root);
		// The body is fetched with the element's context and then evaluated in that same context.
		return Util.eval(current, super.getBody(current));
	}
	
	private Object transformList(ScriptContext ctx, Object c, ScriptContext root) {
		ArrayList<Object> list=new ArrayList<Object>();
		final Iterator<?> it=Utils.createIterator(c);
		while(it.hasNext()) {
			final Object src=it.next();
			Object tar=transformRow(ctx, src, root);
			appendToList(list, tar);
		}
		return list;
	}

	/**
	 * Builds a new map in the source's order by running the body per entry. A Tuple result adds
	 * pairs from even and odd positions (k1, v1, k2, v2 gives two entries), a Map.Entry supplies a
	 * new key and value, Undefined.VALUE leaves the entry out, and any other value, null included,
	 * keeps the old key with the new value. A later put of the same key overwrites an earlier one.
	 */
	private Object transformMap(ScriptContext ctx, Map<?, ?> src, ScriptContext root) {
		Map<Object, Object> result=new LinkedHashMap<Object, Object>(src.size());
		for(Map.Entry<?, ?> e:src.entrySet()) {
			final Object value=transformRow(ctx, e, root);
			if(value instanceof Tuple) {
				final Tuple t=(Tuple) value;
				final int j=t.size();
				for(int i=0;i<j;i+=2) {
					result.put(t.get(i), t.get(i+1));
				}
			}else if(value instanceof Map.Entry) {
				final Map.Entry<?, ?> n=(Map.Entry<?, ?>) value;
				result.put(n.getKey(), n.getValue());
			}else if(value!=Undefined.VALUE){
				result.put(e.getKey(), value);
			}
		}
		return result;
	}

}
