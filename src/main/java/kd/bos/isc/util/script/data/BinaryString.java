/*
 * Bytes held as a script value, such as a 0x literal or a hash result. It prints as lower-case
 * hex, and two instances are equal when their bytes are equal.
 */
package kd.bos.isc.util.script.data;

import java.util.Arrays;

import kd.bos.isc.util.dt.i.Hex;

public final class BinaryString {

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
		return Hex.encode(bytes);
	}
}
