/*
 * Script function MUR16: returns Murmur.calc16 of its first argument directly, without the
 * Util.hash input handling the other hash functions use.
 */
package kd.bos.isc.util.script.feature.tool.hash;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.encoding.Murmur;

public class MUR16 implements NativeFunction {
    @Override
    public String name() {
        return "MUR16";
    }

    @Override
    public Object call(ScriptContext ctx, Object[] args) {
        Object value = args[0];
        return Murmur.calc16(value);
    }
}
