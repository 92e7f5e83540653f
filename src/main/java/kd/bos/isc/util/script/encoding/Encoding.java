/*
 * Byte encodings used by the script parser: HEX turns hex digits (as ASCII bytes) into bytes,
 * reading either case; an odd number of digits reads as a number with a leading zero.
 */
package kd.bos.isc.util.script.encoding;

import java.nio.charset.StandardCharsets;

import kd.bos.isc.util.dt.i.Hex;

public enum Encoding {
	HEX {
		@Override
		public byte[] decode(byte[] data) {
			return Hex.decode(new String(data, StandardCharsets.US_ASCII));
		}
	};

	public abstract byte[] decode(byte[] data);
}
