/*
 * Text tests on hex and number literals: isNumber accepts a non-empty run of the digits 0-9 only,
 * no sign, point or blank, no larger than Integer.MAX_VALUE, so Integer.valueOf takes it.
 */
package kd.bos.isc.util.script.encoding;

public final class Hex {

	private Hex() {
	}

	public static boolean isNumber(String s) {
		if (s == null || s.isEmpty() || s.length() > 10) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return Long.parseLong(s) <= Integer.MAX_VALUE;
	}
}
