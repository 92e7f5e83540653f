package kd.bos.isc.util.script.feature.control.advanced;

import java.util.Set;

/**
 * Breakpoint contract for parsed elements: attach or detach by line, and gather enabled lines into
 * a set.
 */
public interface Debuggable {

	boolean attachBreakpoint(int line);

	void detachBreakpoint(int line);

	void collectBreakpoints(Set<Integer> breakpoints);

}
