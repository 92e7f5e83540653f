/*
 * The Hmac algorithms of the JDK, one script function each, named after the algorithm (HmacMD5,
 * HmacSHA1 ...) so that they stand beside HMAC_SHA1 and HMAC_SHA256 in the Hash kit. A function
 * takes (value, key): a BinaryString or byte[] value or key is used as bytes, anything else as its
 * UTF-8 text. A binary value gives the mac as a BinaryString, a text value gives it as lower-case
 * hex, as the other hash functions do.
 */
package kd.bos.isc.util.script.feature.tool.hash.mac;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.script.ScriptContext;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.dt.i.Hex;
import kd.bos.isc.util.err.CommonError;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.data.BinaryString;
import kd.bos.isc.util.script.misc.Base64Encode;

public enum HmacAlgorithm {
	MD5("HmacMD5"), SHA1("HmacSHA1"), SHA224("HmacSHA224"), SHA256("HmacSHA256"), SHA384("HmacSHA384"),
	SHA512("HmacSHA512");

	private final String algorithm;

	private HmacAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public Identifier function() {
		return new NativeFunction() {
			@Override
			public String name() {
				return algorithm;
			}

			@Override
			public Object call(ScriptContext ctx, Object[] args) {
				Object value = args[0];
				Object key = args[1];
				if (value == null || key == null) {
					throw new IllegalArgumentException(
							ResManager.loadKDString("参数不能为null值", "HmacAlgorithm_0", "bos-isc-util"));
				}
				byte[] mac = calc(Base64Encode.toBytes(value), Base64Encode.toBytes(key));
				if (value instanceof BinaryString || value instanceof byte[]) {
					return new BinaryString(mac);
				}
				return Hex.encode(mac);
			}

			@Override
			public String toString() {
				return algorithm;
			}
		};
	}

	public byte[] calc(byte[] value, byte[] key) {
		Mac mac;
		try {
			mac = Mac.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			throw CommonError.NO_SUCH_HASH_ALGO.create(e, algorithm);
		}
		try {
			mac.init(new SecretKeySpec(key, algorithm));
		} catch (InvalidKeyException e) {
			throw CommonError.INVALID_HASH_INIT_KEY.wrap(e);
		}
		return mac.doFinal(value);
	}
}
