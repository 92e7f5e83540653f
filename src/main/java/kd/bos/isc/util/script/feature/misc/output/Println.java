/*
 * Implements the script function println. Each argument is rendered and followed by a CRLF, the
 * joined text is logged at debug level, and the string is returned without its final CRLF.
 */
package kd.bos.isc.util.script.feature.misc.output;

import java.util.Arrays;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.misc.log.Logger;
import kd.bos.isc.util.script.misc.log.LoggerFactory;

public final class Println implements NativeFunction {
    private static final Logger log = LoggerFactory.REF.get().getLogger(Println.class);

    @Override
    public String name() {
        return "println";
    }

    @Override
    public String toString() {
        return name();
    }

    @Override
    public Object call(ScriptContext ctx, Object[] args) {
        StringBuilder sb = new StringBuilder();
        for (Object o : args) {
            if (o instanceof Object[]) {
                sb.append(Arrays.toString((Object[]) o));
            } else {
                sb.append(o);
            }
            // The break follows every argument, so ("a", "b") gives "a\r\nb" once the last break
            // is cut; with no arguments the string stays empty and is returned as is.
            sb.append("\r\n");
        }
        String s = sb.toString();
        log.debug(s);
        // strip the trailing line break, if any was appended
        return s.isEmpty() ? s : s.substring(0, s.length() - 2);
    }


}
