package kd.bos.isc.util.misc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.isc.util.except.IscBizException;

/**
 * Expected values were computed apart from this code: digests by md5sum/sha256sum, Murmur values
 * by a C transcription of the reference MurmurHash2 and MurmurHash64A.
 */
class HashTest {

	private static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	@Test
	void hashesCipherAndBase64() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Hash.md5("abc").toLowerCase());
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
				new java.math.BigInteger(1, Hash.sha256(utf8("abc"))).toString(16));
		assertEquals("C85B", Hash.mur16("hello"));
		assertEquals("C517C85B", Hash.mur32("hello"));
		assertEquals(0x561de5b797bcc296L, Hash.mur("The quick brown fox jumps over the lazy dog"));

		String text = "对账 round trip";
		String c = Cipher.encrypt(text, "k1");
		assertEquals(text, Cipher.decrypt(c, "k1"));
		assertEquals(text, Cipher.decrypt(Cipher.encrypt(text)));

		byte[] data = utf8("any carnal pleasure.");
		assertEquals(java.util.Base64.getEncoder().encodeToString(data), new String(Base64.encode(data), StandardCharsets.US_ASCII));
		assertArrayEquals(data, Base64.decode(Base64.encode(data)));
		assertArrayEquals(new byte[0], Base64.decode(Base64.encode(new byte[0])));
		// the hash 0x0000f8a30791b5c1 keeps its two leading zero bytes
		assertEquals("AAD4oweRtcE", Hash.mur2base64("k77152"));
	}

	@Test
	void murmurIsBitExactOnHighBytesAndJoinedValues() {
		// bytes >= 0x80
		assertEquals(0xb1fdd72369d16a02L, Hash.mur64(utf8("中文")));
		// several values are joined with '\n', each followed by one
		assertEquals("1628228E", Hash.mur32("a", "b"));
		assertEquals("17C85B", Hash.mur24("hello"));
		assertEquals(Hash.mur("a", "b"), Hash.mur64(utf8("a\nb\n")));
	}

	@Test
	void murmurMatchesTheReferenceVerificationValues() {
		// The SMHasher self-check: hash the keys {}, {0}, {0,1} .. {0..254} with seed 256-i,
		// then hash the concatenated little-endian results with seed 0.
		byte[] key = new byte[256];
		byte[] h32 = new byte[256 * 4];
		byte[] h64 = new byte[256 * 8];
		for (int i = 0; i < 256; i++) {
			key[i] = (byte) i;
			byte[] k = Arrays.copyOf(key, i);
			int h = MurmurHash.hash(k, 256 - i);
			long g = MurmurHash.hash64A(k, 256 - i);
			for (int j = 0; j < 8; j++) {
				if (j < 4) {
					h32[i * 4 + j] = (byte) (h >>> (8 * j));
				}
				h64[i * 8 + j] = (byte) (g >>> (8 * j));
			}
		}
		assertEquals(0x27864C1E, MurmurHash.hash(h32, 0));
		assertEquals(0x1F0D3804, (int) MurmurHash.hash64A(h64, 0));
	}

	@Test
	void cipherRejectsAWrongKey() {
		String c = Cipher.encrypt("secret", "right");
		IscBizException e = assertThrows(IscBizException.class, () -> Cipher.decrypt(c, "wrong"));
		assertEquals("密码错误！", e.getMessage());
	}
}
