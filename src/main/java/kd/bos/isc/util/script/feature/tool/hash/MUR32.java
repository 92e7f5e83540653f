/*
 * Script function MUR32: returns Murmur.calc32 of its first argument directly, without the
 * Util.hash input handling the other hash functions use.
 */
package kd.bos.isc.util.script.feature.tool.hash;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.encoding.Murmur;

public class MUR32 implements NativeFunction {
    @Override
    public String name() {
        return "MUR32";
    }

    @Override
    public Object call(ScriptContext ctx, Object[] args) {
        Object value = args[0];
        return Murmur.calc32(value);
    }
}
