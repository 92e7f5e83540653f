/*
 * Hash algorithms of the script hash functions. hash(byte[]) gives the raw digest; hash(String)
 * hashes the UTF-8 text and gives the digest as lower-case hex, except for the checksums CRC32 and
 * MUR, which give their value as a Long. MUR is MurmurHash64A with seed 0x73746172, as
 * misc.Hash.mur, and its bytes are that long, big-endian.
 */
package kd.bos.isc.util.script.encoding;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.dt.i.Hex;
import kd.bos.isc.util.err.CommonError;

public enum Hash {
	CRC32 {
		@Override
		public byte[] hash(byte[] data) {
			return ByteBuffer.allocate(4).putInt((int) crc(data)).array();
		}

		@Override
		public Object hash(String text) {
			return crc(text.getBytes(D.UTF_8));
		}

		private long crc(byte[] data) {
			java.util.zip.CRC32 crc = new java.util.zip.CRC32();
			crc.update(data);
			return crc.getValue();
		}
	},
	MD5("MD5"), SHA("SHA-1"), SHA256("SHA-256"), SHA384("SHA-384"),
	MUR {
		@Override
		public byte[] hash(byte[] data) {
			return ByteBuffer.allocate(8).putLong(kd.bos.isc.util.misc.Hash.mur64(data)).array();
		}

		@Override
		public Object hash(String text) {
			return kd.bos.isc.util.misc.Hash.mur64(text.getBytes(D.UTF_8));
		}
	};

	private final String algorithm;

	private Hash() {
		this(null);
	}

	private Hash(String algorithm) {
		this.algorithm = algorithm;
	}

	public byte[] hash(byte[] data) {
		try {
			return MessageDigest.getInstance(algorithm).digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw CommonError.NO_SUCH_HASH_ALGO.create(e, algorithm);
		}
	}

	public Object hash(String text) {
		return Hex.encode(hash(text.getBytes(D.UTF_8)));
	}
}
