/*
 * Computes a value from one element for the stream features; Sort uses it to get each element's
 * key. ExprGetter and TupleGetter evaluate expressions in a context that PathAccessor builds
 * around the element. PropGetter reads one named property, and CURRENT returns the element
 * unchanged.
 */
package kd.bos.isc.util.script.feature.control.stream;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.accessor.NameAccessorImpl;
import kd.bos.isc.util.script.accessor.PathAccessor;
import kd.bos.isc.util.script.data.Schema;
import kd.bos.isc.util.script.data.Tuple;

public interface ValueGetter {
	Object eval(ScriptContext ctx, Object src);

	/**
	 * Evaluates several expressions per element into a Tuple. The schema is built once in the
	 * constructor from the same expression array, so field names line up with the argument order.
	 */
	public static class TupleGetter implements ValueGetter {
		private Object[] expr;
		private Schema schema;

		public TupleGetter(Object[] expr) {
			this.schema = Utils.createSchema(expr);
			this.expr = expr;
		}

		public Object eval(ScriptContext ctx, Object src) {
			ScriptContext current = PathAccessor.createScriptContext(ctx, src, ctx);
			Object[] args = Util.evalArray(current, this.expr);
			return new Tuple(this.schema, args);
		}
	}

	public static class ExprGetter implements ValueGetter {
		private Object expr;

		public ExprGetter(Object expr) {
			this.expr = expr;
		}

		/**
		 * A fresh context is created for every element so the expression sees that element as its
		 * source.
		 */
		public Object eval(ScriptContext ctx, Object src) {
			ScriptContext current = PathAccessor.createScriptContext(ctx, src, ctx);
			return Util.eval(current, this.expr);
		}
	}

	public static class PropGetter implements ValueGetter {
		private Object stub;
		private String prop;
		private int line;

		public PropGetter(Object stub, String prop, int line) {
			this.stub = stub;
			this.prop = prop;
			this.line = line;
		}

		/**
		 * Reads prop from src through NameAccessorImpl, passing the stub, true and the stored
		 * line; no script context is used.
		 */
		public Object eval(ScriptContext ctx, Object src) {
			return NameAccessorImpl.getValue(this.stub, this.prop, src, true, this.line);
		}
	}

	/**
	 * Identity getter, which Sort uses when the key is $, this or absent.
	 */
	public static final ValueGetter CURRENT = new ValueGetter() {
		public Object eval(ScriptContext ctx, Object src) {
			return src;
		}
	};
}
