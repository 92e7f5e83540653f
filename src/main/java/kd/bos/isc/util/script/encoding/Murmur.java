/*
 * Murmur hashes of a value's text, the same as misc.Hash: calc32 is the upper-case hex of
 * MurmurHash2-32 of the UTF-8 text with seed 0x73746172, calc16 keeps its low 16 bits. null hashes
 * as the empty text.
 */
package kd.bos.isc.util.script.encoding;

import kd.bos.isc.util.misc.Hash;

public final class Murmur {

	private Murmur() {
	}

	public static Object calc16(Object value) {
		return Hash.mur16(value);
	}

	public static Object calc32(Object value) {
		return Hash.mur32(value);
	}
}
