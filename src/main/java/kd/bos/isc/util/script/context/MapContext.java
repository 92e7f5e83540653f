/*
 * Presents a Map as a Context: reads, writes and existence checks go straight to the map, and every
 * write is accepted.
 */
package kd.bos.isc.util.script.context;

import java.util.Map;

public class MapContext implements Context {

	private Map<String, Object> map;

	public MapContext(Map<String, Object> map) {
		this.map = map;
	}

	@Override
	public Object get(String name) {
		return map.get(name);
	}

	@Override
	public boolean set(String name, Object value) {
		map.put(name, value);
		return true;
	}

	@Override
	public boolean contains(String name) {
		return map.containsKey(name);
	}

	@Override
	public String toString() {
		return map.toString();
	}

}
