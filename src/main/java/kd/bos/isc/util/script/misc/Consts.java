/*
 * Shared constant values.
 */
package kd.bos.isc.util.script.misc;

/**
 * Holds EMPTY_OBJ_ARRAY, one shared zero-length array; the private constructor prevents instances.
 */
public final class Consts {

	public static final Object[] EMPTY_OBJ_ARRAY = new Object[0];

	private Consts() {
	}
}
