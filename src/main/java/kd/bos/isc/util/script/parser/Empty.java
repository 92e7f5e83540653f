/*
 * The "empty" keyword from phrases such as "is empty": an identifier that evaluates to null.
 * Unlike Null and NotEmpty it has a public constructor, so instances are not shared.
 */
package kd.bos.isc.util.script.parser;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.Identifier;

/**
 * <table cellpadding="0" style="border:0px;">
 * <tr ><td>:=</td><td>is|are|was|were|be</td>  </tr>
 * <tr ><td/><td/><td width='80'/> <td>e</td> </tr>
 * <tr ><td/><td><b>empty</b></td>  </tr>
 * </table>
 */
public class Empty implements Evaluator, Identifier {

	@Override
	public Object eval(ScriptContext ctx) {
		return null;
	}

	@Override
	public String name() {
		return "empty";
	}

}
