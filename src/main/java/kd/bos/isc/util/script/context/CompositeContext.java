/*
 * Chains several Context instances and searches them in array order, so earlier contexts shadow
 * later ones. Reads, writes and existence checks each stop at the first context that answers. This
 * lets, for example, a ReadOnlyContext in front pass writes on to a writable one behind it.
 */
package kd.bos.isc.util.script.context;

/**
 * 多个Context组合。
 */
public class CompositeContext implements Context {

    private Context[] contexts;

    public CompositeContext(Context... contexts) {
        this.contexts = contexts;
    }

    @Override
    public Object get(String property) {
        for (Context ctx : contexts) {
            Object value = ctx.get(property);
            // A null value still wins when the context holds the name, so a variable declared as
            // null hides later contexts.
            if (value != null || ctx.contains(property)) {
                return value;
            }
        }
        return null;
    }

    @Override
    public boolean set(String property, Object value) {
        for (Context ctx : contexts) {
            // The write goes only to the first context that accepts it.
            if (ctx.set(property, value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean contains(String property) {
        for (Context ctx : contexts) {
            if (ctx.contains(property)) {
                return true;
            }
        }
        return false;
    }
}
