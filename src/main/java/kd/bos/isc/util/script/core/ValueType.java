/*
 * A type that scripts can test values against with "is", as in x is SomeType.
 */
package kd.bos.isc.util.script.core;

public interface ValueType {

	boolean isInstance(Object value);

}
