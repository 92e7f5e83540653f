/*
 * Script function get: reads one context variable and returns it after Util.eval.
 */
package kd.bos.isc.util.script.feature.tool.dynamic;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.NativeFunction;

public class Get implements NativeFunction {
    @Override
    public String name() {
        return "get";
    }

    @Override
    public Object call(ScriptContext ctx, Object[] args) {
        // A null name throws here, because toString is called on the first argument.
        String name = args[0].toString();
        Object value = Util.get(ctx, name);
        return Util.eval(ctx, value);
    }
}
