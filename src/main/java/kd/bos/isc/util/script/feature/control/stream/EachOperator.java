/*
 * Operator form "=>" of each, reusing Each's parsing with its own priority and type codes.
 */
package kd.bos.isc.util.script.feature.control.stream;

import kd.bos.isc.util.script.core.Operator;

public class EachOperator extends Each implements Operator{

	public int priority() {
		return PRIORITY_EACH;
	}

	public int type() {
		return TYPE_INFIX2;
	}

	public String name() {
		return "=>";
	}
}
