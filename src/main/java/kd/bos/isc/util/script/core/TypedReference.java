/*
 * Reference that converts values to its DataType before storing them. Set values become a
 * TypedSet, other collections and object arrays become a TypedArray, and single values go to
 * DataType.narrow. narrow is package-level, so other classes in this package can reuse the same
 * conversion.
 */
package kd.bos.isc.util.script.core;

import java.util.Collection;
import java.util.Set;

import javax.script.ScriptContext;

import kd.bos.isc.util.dt.DataType;
import kd.bos.isc.util.dt.TypedArray;
import kd.bos.isc.util.dt.TypedSet;

public class TypedReference extends Reference {

    private DataType type;

    protected TypedReference(String name, DataType type) {
        super(name);
        this.type = type;
    }

    @Override
    public Object set(ScriptContext ctx, Object value) {
        // Stores the narrowed value and, through Reference.set, returns that narrowed value.
        return super.set(ctx, narrow(type, value));
    }

    /**
     * 将数据转成适合的类型
     * 
     * @param type
     * @param value
     * @return Object
     */
    static Object narrow(DataType type, Object value) {
        // Null is stored as null without consulting the type.
        if (value == null) {
            return null;
        }
        // Set is checked before Collection because every Set is also a Collection, and sets should
        // keep set semantics.
        if (value instanceof Set) {
            return narrowSet(type, (Set<?>)value);
        }
        if (value instanceof Collection) {
            return narrowCollection(type, (Collection<?>)value);
        }
        // Primitive arrays such as int[] are not Object[], so they fall through to type.narrow as
        // single values.
        if (value instanceof Object[]) {
            return narrowArray(type, (Object[])value);
        }
        return type.narrow(value);
    }

    private static Object narrowArray(DataType type, Object[] value) {
        // Adds elements one at a time, because an array is not a Collection that addAll could
        // take.
        TypedArray list = new TypedArray(type);
        for (Object e : value) {
            list.add(e);
        }
        return list;
    }

    private static Object narrowCollection(DataType type, Collection<?> value) {
        TypedArray list = new TypedArray(type);
        list.addAll(value);
        return list;
    }

    private static Object narrowSet(DataType type, Set<?> value) {
        TypedSet set = new TypedSet(type);
        set.addAll(value);
        return set;
    }

}
