/*
 * MurmurHash2 (32 bit) and MurmurHash64A, the public-domain non-cryptographic hashes, giving the
 * same results as their reference form on a little-endian machine: blocks are read little-endian,
 * the 1..3 (or 1..7) tail bytes are folded in unsigned, and the int seed is taken as an unsigned
 * 32-bit value. Hash.mur64 makes stored ids from hash64A, so results must never change.
 */
package kd.bos.isc.util.misc;

public final class MurmurHash {

	/**
	 * Seed of the 64-bit hash(byte[]).
	 */
	private static final int DEFAULT_SEED_64 = 0xe17a1465;

	private MurmurHash() {
	}

	/**
	 * MurmurHash2, 32 bit.
	 */
	public static int hash(byte[] data, int seed) {
		final int m = 0x5bd1e995;
		final int r = 24;
		int len = data.length;
		int h = seed ^ len;
		int i = 0;
		for (; len - i >= 4; i += 4) {
			int k = (data[i] & 0xff) | ((data[i + 1] & 0xff) << 8) | ((data[i + 2] & 0xff) << 16)
					| ((data[i + 3] & 0xff) << 24);
			k *= m;
			k ^= k >>> r;
			k *= m;
			h *= m;
			h ^= k;
		}
		switch (len - i) {
			case 3:
				h ^= (data[i + 2] & 0xff) << 16;
			case 2:
				h ^= (data[i + 1] & 0xff) << 8;
			case 1:
				h ^= data[i] & 0xff;
				h *= m;
			default:
				break;
		}
		h ^= h >>> 13;
		h *= m;
		h ^= h >>> 15;
		return h;
	}

	/**
	 * 64-bit hash: MurmurHash64A with a fixed seed.
	 */
	public static long hash(byte[] data) {
		return hash64A(data, DEFAULT_SEED_64);
	}

	/**
	 * MurmurHash64A.
	 */
	public static long hash64A(byte[] data, int seed) {
		final long m = 0xc6a4a7935bd1e995L;
		final int r = 47;
		int len = data.length;
		long h = (seed & 0xffffffffL) ^ (len * m);
		int i = 0;
		for (; len - i >= 8; i += 8) {
			long k = (data[i] & 0xffL) | ((data[i + 1] & 0xffL) << 8) | ((data[i + 2] & 0xffL) << 16)
					| ((data[i + 3] & 0xffL) << 24) | ((data[i + 4] & 0xffL) << 32) | ((data[i + 5] & 0xffL) << 40)
					| ((data[i + 6] & 0xffL) << 48) | ((data[i + 7] & 0xffL) << 56);
			k *= m;
			k ^= k >>> r;
			k *= m;
			h ^= k;
			h *= m;
		}
		switch (len - i) {
			case 7:
				h ^= (data[i + 6] & 0xffL) << 48;
			case 6:
				h ^= (data[i + 5] & 0xffL) << 40;
			case 5:
				h ^= (data[i + 4] & 0xffL) << 32;
			case 4:
				h ^= (data[i + 3] & 0xffL) << 24;
			case 3:
				h ^= (data[i + 2] & 0xffL) << 16;
			case 2:
				h ^= (data[i + 1] & 0xffL) << 8;
			case 1:
				h ^= data[i] & 0xffL;
				h *= m;
			default:
				break;
		}
		h ^= h >>> r;
		h *= m;
		h ^= h >>> r;
		return h;
	}
}
