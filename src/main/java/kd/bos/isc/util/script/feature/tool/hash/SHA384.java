/*
 * Script function SHA384: hashes its first argument with Hash.SHA384 through Util.hash, which
 * chooses binary or text handling for the input.
 */
package kd.bos.isc.util.script.feature.tool.hash;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.encoding.Hash;

public class SHA384 implements NativeFunction {
    @Override
    public String name() {
        return "SHA384";
    }

    @Override
    public Object call(ScriptContext ctx, Object[] args) {
        Object value = args[0];
        return Util.hash(value, Hash.SHA384);
    }
}
