/*
 * Script function JwkToRSAPrivateKey(jwk): the RSA private key of a JSON Web Key, given as a map,
 * for RSA_SHA256. The base64url members n, e, d, p, q, dp, dq and qi make a CRT key.
 */
package kd.bos.isc.util.script.misc;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.KeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.Base64;
import java.util.Map;

import javax.script.ScriptContext;

import kd.bos.isc.util.err.CommonError;
import kd.bos.isc.util.script.core.NativeFunction;

public class JwkToRSAPrivateKey implements NativeFunction {

	@Override
	public String name() {
		return "JwkToRSAPrivateKey";
	}

	@Override
	public Object call(ScriptContext ctx, Object[] args) {
		return toKey(args[0]);
	}

	public static PrivateKey toKey(Object jwk) {
		Map<?, ?> map = (Map<?, ?>) jwk;
		KeySpec spec = new RSAPrivateCrtKeySpec(get(map, "n"), get(map, "e"), get(map, "d"), get(map, "p"),
				get(map, "q"), get(map, "dp"), get(map, "dq"), get(map, "qi"));
		try {
			return KeyFactory.getInstance("RSA").generatePrivate(spec);
		} catch (GeneralSecurityException e) {
			throw CommonError.ENCRYPTION_FAILURE.wrap(e);
		}
	}

	/**
	 * An unsigned big-endian integer in base64url, padded or not.
	 */
	private static BigInteger get(Map<?, ?> jwk, String name) {
		Object v = jwk.get(name);
		if (v == null) {
			throw new IllegalArgumentException("JWK member '" + name + "' is missing.");
		}
		return new BigInteger(1, Base64.getUrlDecoder().decode(v.toString().trim()));
	}

	@Override
	public String toString() {
		return name();
	}
}
