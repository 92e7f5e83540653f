/*
 * Implements the script function Sleep. It pauses for the delay in args[0], which may be a Number
 * passed as a long to D.sleep or a TimeSpan converted to milliseconds.
 */
package kd.bos.isc.util.script.feature.misc.test;

import java.util.Date;

import javax.script.ScriptContext;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.feature.tool.date.DateAdd;
import kd.bos.isc.util.script.feature.tool.date.TimeSpan;

public class Sleep implements NativeFunction {
    @Override
    public String name() {
        return "Sleep";
    }

    @Override
    public Object call(ScriptContext ctx, Object[] args) {
        // An empty argument array throws here; any other type, null included, returns null without
        // pausing.
        Object delay = args[0];
        if (delay instanceof Number) {
            D.sleep(((Number) delay).longValue());
        } else if (delay instanceof TimeSpan) {
            TimeSpan ts = (TimeSpan) delay;
            Date now = new Date();
            // The span is added to the current date and the millisecond difference is taken, so
            // calendar-based spans are measured from now.
            long millis = DateAdd.calc(now, ts).getTime() - now.getTime();
            D.sleep(millis);
        }
        return null;
    }
}
