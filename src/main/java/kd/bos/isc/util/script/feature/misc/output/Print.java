/*
 * Implements the script function print. It joins the string forms of all arguments with no
 * separator, writes the text to the debug log and returns the StringBuilder itself rather than a
 * String.
 */
package kd.bos.isc.util.script.feature.misc.output;

import java.util.Arrays;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.misc.log.Logger;
import kd.bos.isc.util.script.misc.log.LoggerFactory;

public final class Print implements NativeFunction {
    private static final Logger log = LoggerFactory.REF.get().getLogger(Print.class);

    @Override
    public String toString() {
        return name();
    }

    @Override
    public String name() {
        return "print";
    }

    @Override
    public Object call(ScriptContext ctx, Object[] args) {
        StringBuilder sb = new StringBuilder();
        for (Object o : args) {
            // Object arrays are expanded with Arrays.toString, so an array of 1 and 2 prints as
            // [1, 2]; every other value, null included, goes through StringBuilder.append.
            if (o instanceof Object[]) {
                sb.append(Arrays.toString((Object[]) o));
            } else {
                sb.append(o);
            }
        }
        log.debug(sb.toString());
        return sb;
    }

}
