/*
 * Variable whose value comes from evaluation against the script context.
 */
package kd.bos.isc.util.script.core;

public interface SysVariable extends Identifier, Evaluator {

}
