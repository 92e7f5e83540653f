/*
 * A closed interval between a lower and an upper bound; contains tests a value against both
 * bounds inclusively.
 */
package kd.bos.isc.util.script.data;

public interface Range {

	Object getLBound();

	Object getUBound();

}
