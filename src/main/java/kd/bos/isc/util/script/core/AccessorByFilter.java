/*
 * Builds an accessor for target-by-filter access, named by the NAME text.
 */
package kd.bos.isc.util.script.core;

import javax.script.ScriptException;

public interface AccessorByFilter {

    static final String NAME = "{}";

    Object create(Object target, Object filter, Statement statement) throws ScriptException;

}
