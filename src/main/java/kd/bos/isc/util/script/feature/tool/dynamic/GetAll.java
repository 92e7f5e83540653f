/*
 * Script function getAll: reads many context variables at once and returns them as a map from name
 * to evaluated value.
 */
package kd.bos.isc.util.script.feature.tool.dynamic;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.NativeFunction;

public class GetAll implements NativeFunction {
    @Override
    public String name() {
        return "getAll";
    }

    @Override
    public Object call(ScriptContext ctx, Object[] args) {
        Object param = args[0];
        // With a Map as the first argument, the names come from the Collection in the second
        // argument. The results are written into that same map, which is returned.
        if (param instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) param;
            for (Object e : (Collection<?>) args[1]) {
                read(ctx, e, map);
            }
            return map;
        }
        // With an array, the array itself holds the names, and a new map sized to the array is
        // returned.
        if (param instanceof Object[]) {
            Object[] array = (Object[]) param;
            HashMap<String, Object> map = new HashMap<>(array.length);
            for (Object e : array) {
                read(ctx, e, map);
            }
            return map;
        }
        // Any other first argument, including null, is rejected.
        throw new UnsupportedOperationException();
    }

    private void read(ScriptContext ctx, Object e, Map<String, Object> map) {
        // Null names are skipped, and a repeated name overwrites its earlier entry.
        if (e != null) {
            String name = e.toString();
            Object value = Util.get(ctx, name);
            value = Util.eval(ctx, value);
            map.put(name, value);
        }
    }
}
