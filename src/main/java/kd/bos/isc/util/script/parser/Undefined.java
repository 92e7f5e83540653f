/*
 * The "undefined" keyword: a single shared value, not an Evaluator, that counts as false and tells
 * each to leave the element out of its result.
 */
package kd.bos.isc.util.script.parser;

import kd.bos.isc.util.script.core.Identifier;

public final class Undefined implements Identifier {

	/**
	 * The constructor is private, so code can compare against VALUE by identity.
	 */
	public static final Undefined VALUE = new Undefined();

	private Undefined() {
	}

	@Override
	public String name() {
		return "undefined";
	}

	@Override
	public String toString() {
		return name();
	}

}
