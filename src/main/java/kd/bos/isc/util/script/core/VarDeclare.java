/*
 * Marker for keywords that declare a name: the parser turns the identifier read right after such a
 * keyword into a fresh Reference instead of looking it up.
 */
package kd.bos.isc.util.script.core;

public interface VarDeclare {

}
