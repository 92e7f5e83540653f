/*
 * Operator form of group, spelled as two backslashes, with its own priority and type codes and
 * Group's parsing.
 */
package kd.bos.isc.util.script.feature.control.stream;

import kd.bos.isc.util.script.core.Operator;

public class GroupOperator extends Group implements Operator{

	@Override
	public String name() {
		return "\\\\";
	}

	@Override
	public int priority() {
		return PRIORITY_GROUP;
	}

	@Override
	public int type() {
		return TYPE_INFIX;
	}

}
