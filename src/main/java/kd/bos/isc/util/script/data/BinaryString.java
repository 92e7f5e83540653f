/*
 * Bytes held as a script value, such as a 0x literal or a hash result. It prints as lower-case
 * hex, and two instances are equal when their bytes are equal.
 */
package kd.bos.isc.util.script.data;

import java.util.Arrays;

public final class BinaryString {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	private final byte[] bytes;

	public BinaryString(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(bytes);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof BinaryString)) {
			return false;
		}
		return Arrays.equals(bytes, ((BinaryString) obj).bytes);
	}

	@Override
	public String toString() {
		char[] s = new char[bytes.length << 1];
		for (int i = 0; i < bytes.length; i++) {
			s[i << 1] = DIGITS[(bytes[i] >> 4) & 0x0f];
			s[(i << 1) + 1] = DIGITS[bytes[i] & 0x0f];
		}
		return new String(s);
	}
}
