/*
 * Empty marker interface.
 */
package kd.bos.isc.util.script.core;

public interface StatementDepressor {

}
