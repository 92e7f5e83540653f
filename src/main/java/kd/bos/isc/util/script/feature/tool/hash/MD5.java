/*
 * Script function MD5: hashes its first argument with the MD5 algorithm through Util.hash, which
 * chooses binary or text handling for the input.
 */
package kd.bos.isc.util.script.feature.tool.hash;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.encoding.Hash;

public class MD5 implements NativeFunction {
    @Override
    public String name() {
        return "MD5";
    }

    @Override
    public Object call(ScriptContext ctx, Object[] args) {
        Object value = args[0];
        return Util.hash(value, Hash.MD5);
    }
}
