/*
 * Operator form "=>" of each, reusing Each's parsing with its own priority and type codes.
 */
package kd.bos.isc.util.script.feature.control.stream;

import kd.bos.isc.util.script.core.Operator;

public class EachOperator extends Each implements Operator{

	public int priority() {
		return 15;
	}

	public int type() {
		return 12;
	}

	public String name() {
		return "=>";
	}
}
