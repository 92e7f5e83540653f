package kd.bos.isc.util.script.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

import kd.bos.isc.util.script.Script;

class CryptoFunctionsTest {

	private static String b64url(BigInteger v) {
		byte[] b = v.toByteArray();
		if (b[0] == 0) {
			b = java.util.Arrays.copyOfRange(b, 1, b.length);
		}
		return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
	}

	@Test
	void aesBase64AndJwkSigning() throws Exception {
		Map<String, Object> ctx = new HashMap<String, Object>();
		ctx.put("key", "1234567890123456");
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("1234567890123456".getBytes("UTF-8"), "AES"));
		String expected = Base64.getEncoder().encodeToString(c.doFinal("对账".getBytes("UTF-8")));
		assertEquals(expected, Script.compile("AES_ECB_PKCS5('对账', key)").eval(ctx));
		assertEquals("对账", Script.compile("AES_ECB_PKCS5_Decrypt(AES_ECB_PKCS5('对账', key), key)").eval(ctx));
		assertEquals("YWJj", Script.compile("Base64Encode('abc')").eval(ctx));
		assertEquals("中文", Script.compile("Base64Decode(Base64Encode('中文'))").eval(ctx));
		assertEquals("5d5d139563c95b5967b9bd9a8c9b233a9dedb45072794cd232dc1b74832607d0",
				Script.compile("Hash.HMAC_SHA256('', 'key')").eval(ctx));

		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		java.security.KeyPair pair = g.generateKeyPair();
		RSAPrivateCrtKey k = (RSAPrivateCrtKey) pair.getPrivate();
		Map<String, Object> jwk = new HashMap<String, Object>();
		jwk.put("kty", "RSA");
		jwk.put("n", b64url(k.getModulus()));
		jwk.put("e", b64url(k.getPublicExponent()));
		jwk.put("d", b64url(k.getPrivateExponent()));
		jwk.put("p", b64url(k.getPrimeP()));
		jwk.put("q", b64url(k.getPrimeQ()));
		jwk.put("dp", b64url(k.getPrimeExponentP()));
		jwk.put("dq", b64url(k.getPrimeExponentQ()));
		jwk.put("qi", b64url(k.getCrtCoefficient()));
		ctx.put("jwk", jwk);
		String sig = (String) Script.compile("Hash.RSA_SHA256('header.payload', JwkToRSAPrivateKey(jwk))").eval(ctx);
		Signature verify = Signature.getInstance("SHA256withRSA");
		verify.initVerify(pair.getPublic());
		verify.update("header.payload".getBytes("UTF-8"));
		assertTrue(verify.verify(Base64.getUrlDecoder().decode(sig)));
	}
}
