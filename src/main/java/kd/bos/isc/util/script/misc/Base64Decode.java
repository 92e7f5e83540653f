/*
 * Script function Base64Decode(text): the UTF-8 text that standard Base64 text holds; null gives
 * null.
 */
package kd.bos.isc.util.script.misc;

import java.util.Base64;

import javax.script.ScriptContext;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.script.core.NativeFunction;

public class Base64Decode implements NativeFunction {

	@Override
	public String name() {
		return "Base64Decode";
	}

	@Override
	public Object call(ScriptContext ctx, Object[] args) {
		Object v = args[0];
		if (v == null) {
			return null;
		}
		return new String(Base64.getDecoder().decode(v.toString().trim()), D.UTF_8);
	}

	@Override
	public String toString() {
		return name();
	}
}
