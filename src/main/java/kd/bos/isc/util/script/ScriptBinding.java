/*
 * A HashMap-based Bindings that looks in a wrapped Context before its own entries. Only
 * containsKey, get, put and putAll consult the Context. Size, remove and iteration see only the
 * map's own entries. Keys must be Strings, or the casts throw.
 */
package kd.bos.isc.util.script;

import java.util.HashMap;
import java.util.Map;

import javax.script.Bindings;

import kd.bos.isc.util.script.context.Context;

public class ScriptBinding extends HashMap<String, Object> implements Bindings {
    private static final long serialVersionUID = -3761945461368557145L;

    private Context ctx;

    public static ScriptBinding getBindings() {
        return new ScriptBinding(Context.EMPTY);
    }

    public ScriptBinding(Context ctx) {

        this.ctx = ctx;
    }

    public Context getContext() {
        return ctx;
    }

    @Override
    public boolean containsKey(Object key) {
        String name = (String) key;
        if (ctx.contains(name))
            return true;
        return super.containsKey(key);
    }

    @Override
    public Object get(Object key) {
        String name = (String) key;
        Object value = ctx.get(name);
        // A non-null value from the Context wins. A name the Context contains with a null value
        // shadows any map entry.
        if (value != null)
            return value;
        if (ctx.contains(name))
            return null;
        return super.get(key);
    }

    @Override
    public Object put(String name, Object value) {
        // A write the Context accepts returns null and never reports a previous value. Only writes
        // it refuses go into the map.
        if (!ctx.set(name, value))
            return super.put(name, value);
        return null;
    }

    @Override
    public void putAll(Map<? extends String, ? extends Object> toMerge) {
        // Each entry goes through put, so that the Context gets the chance to take it.
        for (Map.Entry<? extends String, ? extends Object> entry : toMerge.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }
}
