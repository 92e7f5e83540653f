/*
 * Hex text of bytes: encode writes two lower-case digits a byte; decode takes either case and
 * reads an odd-length text as a number, with a leading zero digit.
 */
package kd.bos.isc.util.dt.i;

public final class Hex {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	private Hex() {
	}

	public static String encode(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[2 * i] = DIGITS[(bytes[i] >> 4) & 0xf];
			out[2 * i + 1] = DIGITS[bytes[i] & 0xf];
		}
		return new String(out);
	}

	public static byte[] decode(String hex) {
		int odd = hex.length() & 1;
		byte[] out = new byte[(hex.length() + 1) / 2];
		for (int i = 0; i < hex.length(); i++) {
			int k = i + odd;
			out[k / 2] |= (byte) (digit(hex.charAt(i)) << (k % 2 == 0 ? 4 : 0));
		}
		return out;
	}

	private static int digit(char c) {
		int d = Character.digit(c, 16);
		if (d < 0) {
			throw new IllegalArgumentException("Not a hex digit: " + c);
		}
		return d;
	}
}
