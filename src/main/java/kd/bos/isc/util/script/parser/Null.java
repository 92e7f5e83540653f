/*
 * The script's null keyword: a single shared identifier that evaluates to null and prints as
 * "null".
 */
package kd.bos.isc.util.script.parser;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.Identifier;

/**
 * The <b>null</b> keyword.
 */
public class Null implements Evaluator, Identifier {

	/**
	 * The constructor is private, so code can compare against KEYWORD by identity.
	 */
	public static final Null KEYWORD = new Null();

	private Null() {
	}

	@Override
	public Object eval(ScriptContext ctx) {
		return null;
	}

	@Override
	public String name() {
		return "null";
	}

	@Override
	public String toString() {
		return name();
	}

}
