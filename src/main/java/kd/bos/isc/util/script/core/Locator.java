/*
 * Resolves a Storer from the script context and arguments.
 */
package kd.bos.isc.util.script.core;

import javax.script.ScriptContext;

public interface Locator {
    Storer loc(ScriptContext ctx, Object[] args);
}
