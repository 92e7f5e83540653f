/*
 * Kinds of outcome for a save; every error Response carries FAILED.
 */
package kd.bos.isc.util.connector;

public enum SaveDataType {
	SAVE,
	INSERT,
	UPDATE,
	DELETE,
	NOP,
	FAILED,
	UNKNOWN,
	CANCELLED,
	EVER_HANDLED;
}
