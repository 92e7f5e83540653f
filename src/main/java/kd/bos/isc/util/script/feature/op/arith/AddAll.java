/*
 * Implements the ++= operator, which adds every element of the right operand into the left one in
 * place. A Collection takes a Collection or an Object array; a Map takes another Map or a
 * collection of entry maps. It returns TRUE after adding and FALSE when the right side is null. It
 * throws for a null or unsupported left side.
 */
package kd.bos.isc.util.script.feature.op.arith;

import java.util.Collection;
import java.util.Map;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.Operator;

public class AddAll implements Operator, NativeFunction {
    @Override
    public String name() {
        return "++=";
    }

    @Override
    public Object call(ScriptContext ctx, Object[] args) {
        Object a = args[0];
        Object b = args[1];
        if (a == null) {
            throw new NullPointerException("A is NULL!");
        }
        if (b == null) {
            return Boolean.FALSE;
        }
        if (a instanceof Collection) {
            addAll2Collection(a, b);
        } else if (a instanceof Map) {
            addAll2Map(a, b);
        } else {
            String message = "A is a '" + a.getClass().getName() + "', but B is a '" + b.getClass().getName() + "'.";
            throw new UnsupportedOperationException(message);
        }
        return Boolean.TRUE;
    }

    /**
     * When b is a Map, its entries overwrite a's on equal keys.
     */
    private void addAll2Map(Object a, Object b) {
        if (b instanceof Map) {
            ((Map) a).putAll((Map) b);
        } else if (b instanceof Collection) {
            // Each element must be a Map whose "key" and "value" entries become one entry of a, so
            // a list holding {key: "x", value: 1} maps x to 1. An element of another type throws
            // ClassCastException.
            Map m = (Map) a;
            for (Map e : (Collection<Map>) b) { // 此处的b集合，为双元素的元素集合，每个元素集合应该能够放到Map类型的a中
                m.put(e.get("key"), e.get("value"));
            }
        } else {
            String message = "A is a Map, but B is a  '" + b.getClass().getName() + "'.";
            throw new UnsupportedOperationException(message);
        }
    }

    /**
     * Whether duplicates are kept depends on a's own add rules; a Set, for example, ignores them.
     * Array elements are added in array order.
     */
    private void addAll2Collection(Object a, Object b) {
        if (b instanceof Collection) {
            ((Collection) a).addAll((Collection) b);
        } else if (b instanceof Object[]) {
            Collection c = (Collection) a;
            for (Object o : (Object[]) b) {
                c.add(o);
            }
        } else {
            String message = "A is Collection, but B is " + b.getClass().getName() + ".";
            throw new UnsupportedOperationException(message);
        }
    }

    @Override
    public int type() {
        return TYPE_INFIX;
    }

    @Override
    public int priority() {
        return PRIORITY_STORER;
    }
}
