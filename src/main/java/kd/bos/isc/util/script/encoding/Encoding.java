/*
 * Byte encodings used by the script parser: HEX turns bytes into lower-case hex digits (as ASCII
 * bytes) and back, reading either case; an odd number of digits reads as a number with a leading
 * zero.
 */
package kd.bos.isc.util.script.encoding;

import java.nio.charset.StandardCharsets;

import kd.bos.isc.util.dt.i.Hex;

public enum Encoding {
	HEX {
		@Override
		public byte[] encode(byte[] data) {
			return Hex.encode(data).getBytes(StandardCharsets.US_ASCII);
		}

		@Override
		public byte[] decode(byte[] data) {
			return Hex.decode(new String(data, StandardCharsets.US_ASCII));
		}
	};

	public abstract byte[] encode(byte[] data);

	public abstract byte[] decode(byte[] data);
}
