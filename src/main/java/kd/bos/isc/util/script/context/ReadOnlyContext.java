/*
 * Wraps another Context, passing reads and existence checks through and refusing every write.
 * Inside a CompositeContext, the refused write moves on to the next context.
 */
package kd.bos.isc.util.script.context;

/**
 * 只读上下文，不能修改内部的元素。
 */
public class ReadOnlyContext implements Context {

    private Context impl;

    public ReadOnlyContext(Context ctx) {
        this.impl = ctx;
    }

    @Override
    public Object get(String property) {
        return impl.get(property);
    }

    @Override
    public boolean set(String property, Object value) {
        // The wrapped context is never changed through this wrapper.
        return false;
    }

    @Override
    public boolean contains(String property) {
        return impl.contains(property);
    }

    @Override
    public String toString() {
        return impl.toString();
    }

}
