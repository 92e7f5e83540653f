/*
 * One run of a flow or of a node, as its plug-ins see it: a store of variables that scripts read
 * and write, plus transient properties that are readable by name but are not variables (the
 * callback body "{params}", for example). As a Context it is what Script.eval(execution) runs
 * against: get and contains look at the transient properties first, then the variables; set
 * stores a variable and accepts every name.
 */
package kd.bos.isc.util.flow.core;

import java.util.HashMap;
import java.util.Map;

import kd.bos.isc.util.script.context.Context;

public class Execution implements Context {
	private Map<String, Object> variables = new HashMap<String, Object>();
	private Map<String, Object> transientProperties = new HashMap<String, Object>();

	public Object get(String name) {
		if (transientProperties.containsKey(name))
			return transientProperties.get(name);
		return variables.get(name);
	}

	public boolean set(String name, Object value) {
		variables.put(name, value);
		return true;
	}

	public boolean contains(String name) {
		return transientProperties.containsKey(name) || variables.containsKey(name);
	}

	public void setTransientProperty(String name, Object value) {
		transientProperties.put(name, value);
	}
}
