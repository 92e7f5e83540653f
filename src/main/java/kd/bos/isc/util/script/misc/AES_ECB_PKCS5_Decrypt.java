/*
 * Script function AES_ECB_PKCS5_Decrypt(text, key), the reverse of AES_ECB_PKCS5: the Base64 text
 * (or a BinaryString or byte[] of cipher bytes) is decrypted with AES/ECB/PKCS5Padding and given
 * as UTF-8 text. Null gives null; a failure is wrapped as DECRYPTION_FAILURE.
 */
package kd.bos.isc.util.script.misc;

import java.util.Base64;

import javax.script.ScriptContext;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.err.CommonError;
import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.misc.aes.AESUtil;

public class AES_ECB_PKCS5_Decrypt implements NativeFunction {

	@Override
	public String name() {
		return "AES_ECB_PKCS5_Decrypt";
	}

	@Override
	public Object call(ScriptContext ctx, Object[] args) {
		Object v = args[0];
		if (v == null) {
			return null;
		}
		byte[] key = Base64Encode.toBytes(args[1]);
		try {
			byte[] data = v instanceof CharSequence ? Base64.getDecoder().decode(v.toString().trim())
					: Base64Encode.toBytes(v);
			return new String(AESUtil.decrypt("ECB", "PKCS5Padding", key, data, null), D.UTF_8);
		} catch (Exception e) {
			throw CommonError.DECRYPTION_FAILURE.wrap(e);
		}
	}

	@Override
	public String toString() {
		return name();
	}
}
