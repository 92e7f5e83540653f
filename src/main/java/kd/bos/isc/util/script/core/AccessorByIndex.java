/*
 * Builds an accessor for target-by-index access, where the index is a ListConstructor, named by
 * the NAME text.
 */
package kd.bos.isc.util.script.core;

import javax.script.ScriptException;

import kd.bos.isc.util.script.analyzer.expr.ListConstructor;

public interface AccessorByIndex {

    static final String NAME = "[]";

    Object create(Object target, ListConstructor index, Statement statement) throws ScriptException;

}
