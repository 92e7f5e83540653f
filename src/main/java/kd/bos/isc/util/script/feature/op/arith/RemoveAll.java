/*
 * Implements --=, which removes the right operand's elements or keys from the left operand in
 * place. A Collection loses the elements of a Collection or Object array; a Map loses the keys of
 * another Map or of a collection or array. It returns TRUE whenever the types are accepted, even
 * if nothing was removed, and FALSE for a null right side. It throws for a null or unsupported
 * left side.
 */
package kd.bos.isc.util.script.feature.op.arith;

import java.util.Collection;
import java.util.Map;

import javax.script.ScriptContext;

import kd.bos.isc.util.script.core.NativeFunction;
import kd.bos.isc.util.script.core.Operator;

public class RemoveAll implements Operator, NativeFunction {


    @Override
    public String name() {
        return "--=";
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
            // removeAll drops every occurrence, while the array path calls remove once per
            // element, which in a List drops only one match each time. For example, [1, 1, 2]
            // minus the array [1] leaves [1, 2].
            if (b instanceof Collection) {
                ((Collection) a).removeAll((Collection) b);
            } else if (b instanceof Object[]) {
                Collection c = (Collection) a;
                for (Object o : (Object[]) b) {
                    c.remove(o);
                }
            } else {
                String message = "A is a Collection, but B is not a '" + b.getClass().getName() + "'.";
                throw new UnsupportedOperationException(message);
            }
        } else if (a instanceof Map) {
            if (b instanceof Map) {
                // Only b's keys matter; its values are ignored.
                for (Object key : ((Map) b).keySet()) {
                    ((Map) a).remove(key);
                }
            } else if (b instanceof Collection) {
                // Elements of b are treated as keys, and keys absent from a are skipped.
                Map m = (Map) a;
                for (Object key : (Collection) b) {
                    m.remove(key);
                }
            } else if (b instanceof Object[]) {
                Map m = (Map) a;
                for (Object key : (Object[]) b) {
                    m.remove(key);
                }
            } else {
                String message = "A is a Map, but B is a  '" + b.getClass().getName() + "'.";
                throw new UnsupportedOperationException(message);
            }
        } else {
            String message = "A is a '" + a.getClass().getName() + "', but B is a '" + b.getClass().getName() + "'.";
            throw new UnsupportedOperationException(message);
        }
        return Boolean.TRUE;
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
