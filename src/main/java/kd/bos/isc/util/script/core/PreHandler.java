/*
 * Handles a whole statement before regular analysis.
 */
package kd.bos.isc.util.script.core;

import javax.script.ScriptException;

public interface PreHandler extends Identifier {

    Object eval(Statement smt) throws ScriptException;

}
