/*
 * Presents a ScriptContext as a Context, so that a script context can serve where a Context is
 * needed. Reads go to the context's attributes. Writes are refused unless the wrapper was built
 * with readOnly set to false.
 */
package kd.bos.isc.util.script;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.context.Context;

public class ScriptContextWrapper implements Context {

    private ScriptContext ctx;
    private boolean readOnly;

    public ScriptContextWrapper(ScriptContext ctx) {
        this(ctx, true);
    }

    public ScriptContextWrapper(ScriptContext ctx, boolean readOnly) {
        this.ctx = ctx;
        this.readOnly = readOnly;
    }

    @Override
    public Object get(String property) {
        return ctx.getAttribute(property);
    }

    @Override
    public boolean set(String property, Object value) {
        if (readOnly)
            return false;
        Util.set(ctx, property, value);
        return true;
    }

    @Override
    public boolean contains(String property) {
        // Never reports a property as present. A ScriptBinding over this wrapper therefore treats
        // a null read as missing and checks its own entries.
        return false;
    }
}
