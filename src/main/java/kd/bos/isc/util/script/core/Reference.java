/*
 * Variable reference that reads and writes through Util against the ScriptContext by name. Names
 * starting with "@" get the AtReference subclass, and toTypedReference gives a type-narrowing
 * variant that keeps the same kind. Equality needs the same exact class and name.
 */
package kd.bos.isc.util.script.core;

import javax.script.ScriptContext;

import kd.bos.isc.util.dt.DataType;
import kd.bos.isc.util.script.Util;

/**
 * 变量引用。
 */
public class Reference implements Identifier, Accessor {

    /** 变量名称 */
    private String _name;

    /**
     * 构造引用对象。
     * 
     * @param name 变量名称
     */
    public static Reference create(String name) {
        // The "@" prefix decides the subclass, so later typing keeps the kind.
        if (name.startsWith("@"))
            return new AtReference(name);
        return new Reference(name);
    }

    protected Reference(String name) {
        _name = name;
    }

    @Override
    public String name() {
        return _name;
    }

    @Override
    public String toString() {
        return _name;
    }

    @Override
    public Object eval(ScriptContext ctx) {
        Object value = Util.get(ctx, _name);
        if (value == null) {
            return null;
        } else if (value.getClass() == Reference.class) {
            return null;
        }
        // Other values go through Util.eval with the same context before being returned.
        return Util.eval(ctx, value);
    }

    @Override
    public Object set(ScriptContext ctx, Object value) {
        Util.set(ctx, _name, value);
        // Returns the argument as given. TypedReference passes its narrowed value here, so that
        // value is what comes back.
        return value;
    }

    @Override
    public final int hashCode() {
        return _name.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class check means a TypedReference and a plain Reference of the same name are
        // not equal, though their hash codes match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Reference other = (Reference)obj;
        return _name.equals(other._name);
    }

    public Reference toTypedReference(DataType type) {
        return new TypedReference(_name, type);
    }
}
