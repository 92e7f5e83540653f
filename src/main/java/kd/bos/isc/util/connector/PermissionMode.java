/*
 * Permission modes stored as text in the server table; getType maps a stored name back to its
 * mode.
 */
package kd.bos.isc.util.connector;

public enum PermissionMode {
	PUBLIC, WHITE_LIST, DENY_ALL;

	/**
	 * Exact, case-sensitive match; returns null for an unknown name.
	 */
	public static PermissionMode getType(String name) {
		for (PermissionMode mode : values()) {
			if (mode.name().equals(name)) {
				return mode;
			}
		}
		return null;
	}
}
