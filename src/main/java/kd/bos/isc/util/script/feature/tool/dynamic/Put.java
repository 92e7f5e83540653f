/*
 * Script function put: stores the second argument in the context under the first argument's
 * toString and always returns null, so a null name throws.
 */
package kd.bos.isc.util.script.feature.tool.dynamic;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.NativeFunction;

public class Put implements NativeFunction {
    @Override
    public String name() {
        return "put";
    }

    @Override
    public Object call(ScriptContext ctx, Object[] args) {
        String name = args[0].toString();
        Object value = args[1];
        Util.set(ctx, name, value);
        return null;
    }
}
