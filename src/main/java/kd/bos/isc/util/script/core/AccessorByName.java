/*
 * Builds an accessor for target-by-member-name access, named by the NAME text.
 */
package kd.bos.isc.util.script.core;

import javax.script.ScriptException;

public interface AccessorByName {

    static final String NAME = ".";

    Object create(Object target, String name, Statement statement) throws ScriptException;

}
