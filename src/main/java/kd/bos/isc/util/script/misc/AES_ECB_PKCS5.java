/*
 * Script function AES_ECB_PKCS5(data, key): AES in ECB mode with PKCS5 padding, given as Base64
 * text. Text data and keys are taken as UTF-8 bytes, a BinaryString or byte[] as it is; the key
 * must be 16, 24 or 32 bytes. Null data gives null; a failure is wrapped as ENCRYPTION_FAILURE.
 */
package kd.bos.isc.util.script.misc;

import java.util.Base64;

import javax.script.ScriptContext;

import kd.bos.isc.util.err.CommonError;
import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.misc.aes.AESUtil;

public class AES_ECB_PKCS5 implements NativeFunction {

	@Override
	public String name() {
		return "AES_ECB_PKCS5";
	}

	@Override
	public Object call(ScriptContext ctx, Object[] args) {
		byte[] data = Base64Encode.toBytes(args[0]);
		if (data == null) {
			return null;
		}
		byte[] key = Base64Encode.toBytes(args[1]);
		try {
			return Base64.getEncoder().encodeToString(AESUtil.encrypt("ECB", "PKCS5Padding", key, data, null));
		} catch (Exception e) {
			throw CommonError.ENCRYPTION_FAILURE.wrap(e);
		}
	}

	@Override
	public String toString() {
		return name();
	}
}
