/*
 * Combines Storer and Evaluator for things that can be both read and written.
 */
package kd.bos.isc.util.script.core;

public interface Accessor extends Storer, Evaluator {
}
