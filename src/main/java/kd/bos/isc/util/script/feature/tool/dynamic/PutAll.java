/*
 * Script function putAll: copies every entry of the map in the first argument into a destination.
 * With one argument the destination is the calling context; otherwise it is the Context, Map or
 * ScriptContext given second. A third argument, if present, is a Collection of keys to skip, and
 * without it an empty set excludes nothing. The branches are tested in order, so an object that is
 * both a Context and a Map goes to the Context branch.
 */
package kd.bos.isc.util.script.feature.tool.dynamic;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import javax.script.ScriptContext;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.context.Context;
import kd.bos.isc.util.script.core.NativeFunction;

public class PutAll implements NativeFunction {
    @Override
    public String name() {
        return "putAll";
    }

    @Override
    public Object call(ScriptContext ctx, Object[] args) {
        Map<String, Object> map = (Map<String, Object>) args[0];
        // With a single argument there are no exclusions: every entry is set in the caller's own
        // context.
        if (args.length == 1) {
            for (Map.Entry<String, Object> e : map.entrySet()) {
                Util.set(ctx, e.getKey(), e.getValue());
            }
        } else if (args[1] instanceof Context) {
            Context target = (Context) args[1];
            // Keys are checked with contains, so excludes ["id"] leaves id untouched in the target
            // while every other key is copied.
            Collection<?> excludes = (Collection<?>) (args.length == 3 ? args[2] : Collections.EMPTY_SET);
            for (Map.Entry<String, Object> e : map.entrySet()) {
                String key = e.getKey();
                if (!excludes.contains(key)) {
                    target.set(e.getKey(), e.getValue());
                }
            }
        } else if (args[1] instanceof Map) {
            Map target = (Map) args[1];
            Collection<?> excludes = (Collection<?>) (args.length == 3 ? args[2] : Collections.EMPTY_SET);
            for (Map.Entry<String, Object> e : map.entrySet()) {
                String key = e.getKey();
                if (!excludes.contains(key)) {
                    target.put(e.getKey(), e.getValue());
                }
            }
        } else if (args[1] instanceof ScriptContext) {
            ScriptContext target = (ScriptContext) args[1];
            Collection<?> excludes = (Collection<?>) (args.length == 3 ? args[2] : Collections.EMPTY_SET);
            for (Map.Entry<String, Object> e : map.entrySet()) {
                String key = e.getKey();
                if (!excludes.contains(key)) {
                    Util.set(target, e.getKey(), e.getValue());
                }
            }
        } else {
            // Any other second argument, including null, fails with its string form in the
            // message.
            throw new UnsupportedOperationException(D.s(args[1]));

        }
        return null;
    }
}
