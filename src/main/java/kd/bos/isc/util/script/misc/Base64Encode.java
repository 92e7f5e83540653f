/*
 * Script function Base64Encode(value): standard Base64 text with padding. A BinaryString or byte[]
 * is encoded as bytes, anything else as its UTF-8 text; null gives null.
 */
package kd.bos.isc.util.script.misc;

import java.util.Base64;

import javax.script.ScriptContext;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.data.BinaryString;

public class Base64Encode implements NativeFunction {

	@Override
	public String name() {
		return "Base64Encode";
	}

	@Override
	public Object call(ScriptContext ctx, Object[] args) {
		byte[] bytes = toBytes(args[0]);
		return bytes == null ? null : Base64.getEncoder().encodeToString(bytes);
	}

	/**
	 * Bytes of a script value: a BinaryString or byte[] as it is, other values as UTF-8 text.
	 */
	public static byte[] toBytes(Object v) {
		if (v == null) {
			return null;
		}
		if (v instanceof BinaryString) {
			return ((BinaryString) v).getBytes();
		}
		if (v instanceof byte[]) {
			return (byte[]) v;
		}
		return v.toString().getBytes(D.UTF_8);
	}

	@Override
	public String toString() {
		return name();
	}
}
