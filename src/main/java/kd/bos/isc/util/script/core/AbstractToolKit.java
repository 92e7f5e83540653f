/*
 * Base for tool kits, holding a per-instance registry of Identifier tools keyed by name.
 * Subclasses call register to fill it, and get serves lookups. The kit's name is its class simple
 * name with a trailing "ToolKit" removed, and toString returns that name in error messages.
 */
package kd.bos.isc.util.script.core;

import java.util.Collection;
import java.util.HashMap;

import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.script.LifeScriptEngine;

public abstract class AbstractToolKit implements ToolKit {

    @Override
    public Collection<Identifier> tools() {
        // Returns the map's live values view, so it reflects later registrations, and its order is
        // not defined.
        return pool.values();
    }

    private HashMap<String, Identifier> pool = new HashMap<String, Identifier>();

    @Override
    public final Identifier get(String name) {
        Identifier fn = pool.get(name);
        if (fn != null) {
            return fn;
        }
        // An unknown name fails at once rather than returning null.
        throw new UnsupportedOperationException(this + " doesn't support " + name + "!");
    }

    protected final void register(Identifier fn) {
        register(fn.name(), fn);
    }

    protected final void register(String key, Identifier value) {
        // Duplicate keys are rejected, so a registration can never silently replace another.
        if (pool.containsKey(key)) {
            throw new IscBizException(key + " was registered in " + this + "!");
        }
        pool.put(key, value);
    }

    @Override
    public final String name() {
        String tmp = this.getClass().getSimpleName();
        String suffix = ToolKit.class.getSimpleName();
        // Example: a class named "StringToolKit" yields "String". A name without the suffix is
        // kept whole.
        if (tmp.endsWith(suffix)) {
            return tmp.substring(0, tmp.length() - suffix.length());
        }
        return tmp;
    }

    @Override
    public void registerOtherElements(LifeScriptEngine engine) {
    }

    @Override
    public final String toString() {
        return name();
    }

}
