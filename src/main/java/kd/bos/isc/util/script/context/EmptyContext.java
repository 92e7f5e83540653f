/*
 * Context that holds nothing: every lookup misses and every write is refused.
 */
package kd.bos.isc.util.script.context;

final class EmptyContext implements Context {

    public EmptyContext() {
    }

    @Override
    public Object get(String property) {
        return null;
    }

    @Override
    public boolean set(String property, Object value) {
        return false;
    }

    @Override
    public boolean contains(String property) {
        return false;
    }

}
