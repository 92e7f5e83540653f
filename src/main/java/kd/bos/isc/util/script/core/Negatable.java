/*
 * Values that can produce their own negated form.
 */
package kd.bos.isc.util.script.core;

public interface Negatable {

    Object negate();

}
