/*
 * Script function MUR: hashes its first argument with Hash.MUR through Util.hash, which chooses
 * binary or text handling for the input.
 */
package kd.bos.isc.util.script.feature.tool.hash;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.encoding.Hash;

public class MUR implements NativeFunction {
    @Override
    public String name() {
        return "MUR";
    }

    @Override
    public Object call(ScriptContext ctx, Object[] args) {
        Object value = args[0];
        return Util.hash(value, Hash.MUR);
    }
}
