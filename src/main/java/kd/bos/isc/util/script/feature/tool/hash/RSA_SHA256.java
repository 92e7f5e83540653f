/*
 * Script function RSA_SHA256(value, key): the SHA256withRSA signature of the value, as a JWT RS256
 * signature is made, given as base64url text without padding. The key is a PrivateKey (see
 * JwkToRSAPrivateKey). A BinaryString or byte[] value is signed as bytes, anything else as its
 * UTF-8 text.
 */
package kd.bos.isc.util.script.feature.tool.hash;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;

import javax.script.ScriptContext;

import kd.bos.isc.util.err.CommonError;
import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.misc.Base64Encode;

public class RSA_SHA256 implements NativeFunction {

	private static final String ALGORITHM = "SHA256withRSA";

	@Override
	public String name() {
		return "RSA_SHA256";
	}

	@Override
	public Object call(ScriptContext ctx, Object[] args) {
		Object value = args[0];
		PrivateKey privateKey = (PrivateKey) args[1];
		byte[] data = value == null ? new byte[0] : Base64Encode.toBytes(value);
		try {
			Signature signature = Signature.getInstance(ALGORITHM);
			signature.initSign(privateKey);
			signature.update(data);
			return Base64.getUrlEncoder().withoutPadding().encodeToString(signature.sign());
		} catch (GeneralSecurityException e) {
			throw CommonError.ENCRYPTION_FAILURE.wrap(e);
		}
	}

	@Override
	public String toString() {
		return name();
	}
}
