/*
 * A value that may stand for null while being an object; scripts treat it as false and as empty
 * when isNull is true.
 */
package kd.bos.isc.util.script.data;

public interface Nullable {

	boolean isNull();

}
