/*
 * Lets JSON-like text be evaluated when some of its names are not bound. Any attribute that the
 * inherited bindings do not hold comes back as a placeholder that records its own name. Reading a
 * property of a placeholder gives a new placeholder with a longer dotted path, and the placeholder
 * prints as that path.
 */
package kd.bos.isc.util.script;

import java.util.Map;

import kd.bos.isc.util.script.context.Context;

public class JsonScriptContext extends LifeScriptContext {

	public JsonScriptContext() {
		super();
	}

	public JsonScriptContext(Map<String, Object> bindings) {
		super(bindings);
	}

	public JsonScriptContext(Context ctx) {
		super(ctx);
	}

	@Override
	public Object getAttribute(String name) {
		// Sends the one-argument form through the overriding two-argument form, so that it also
		// gets placeholders.
		return getAttribute(name, 0);
	}

	@Override
	public Object getAttribute(String name, int scope) {
		Object v = super.getAttribute(name, scope);
		// A stored null is treated as missing. For example, with nothing bound, evaluating a.b
		// gives a placeholder whose toString is "a.b".
		if (v == null) {
			return new JsonIdentifier(name);
		}
		return v;
	}

	private static class JsonIdentifier implements Context {
		private String id;

		private JsonIdentifier(String id) {
			this.id = id;
		}

		@Override
		public Object get(String property) {
			return new JsonIdentifier(id + "." + property);
		}

		@Override
		public String toString() {
			return id;
		}

		@Override
		public boolean set(String property, Object value) {
			return false;
		}

		@Override
		public boolean contains(String property) {
			return false;
		}
	}

}
