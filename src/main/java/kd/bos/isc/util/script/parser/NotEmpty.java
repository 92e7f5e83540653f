/*
 * The "not empty" keyword from phrases such as "is not empty": a shared identifier that evaluates
 * to null, with a private constructor so VALUE is its only instance.
 */
package kd.bos.isc.util.script.parser;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.Identifier;

/**
 * <table cellpadding="0" style="border:0px;">
 * <tr ><td>:=</td><td>is|are|was|were|be| not</td>  </tr>
 * <tr ><td/><td/><td width='80'/> <td>e</td> </tr>
 * <tr ><td/><td><b>empty</b></td>  </tr>
 * </table>
 */
public class NotEmpty implements Evaluator, Identifier {

	public static final NotEmpty VALUE = new NotEmpty();

	private NotEmpty() {

	}
	

	@Override
	public Object eval(ScriptContext ctx) {
		return null;
	}

	@Override
	public String name() {
		return "not empty";
	}

}
