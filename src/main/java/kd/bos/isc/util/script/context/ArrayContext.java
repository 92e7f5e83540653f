/*
 * Keeps script variables in a positional array and resolves a property name to an index: "3", "v3"
 * and "V3" all mean slot 3. get, contains and set share the private parse lookup, which uses a
 * static table of the 3000 names for indexes 0 to 999. Writes go straight into the stored array,
 * so a caller that passed its own array sees them.
 */
package kd.bos.isc.util.script.context;

import java.util.HashMap;

import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.script.encoding.Hex;
import kd.bos.isc.util.script.misc.Consts;

/**
 * 变量值保存在一个数组中
 */
public final class ArrayContext implements Context {

    /**
     * Holds the caller's array as given, not a copy; it is never null after construction.
     */
    private Object[] args;

    public ArrayContext(Object... args) {
        // A null varargs array becomes the shared empty array, so every name then resolves to -1.
        if (args == null) {
            this.args = Consts.EMPTY_OBJ_ARRAY;
        } else {
            this.args = args;
        }
        // The 1000 limit matches the static table, so every valid index has a "n", "vn" and "Vn"
        // entry.
        if (this.args.length > 1000) {
            throw new IscBizException("argument's count is greater than 1000.");
        }
    }

    @Override
    public Object get(String property) {
        int i = parse(args, property);
        return i < 0 ? null : args[i];
    }

    @Override
    public boolean contains(String property) {
        int i = parse(args, property);
        return i >= 0;
    }

    @Override
    public boolean set(String property, Object value) {
        int i = parse(args, property);
        // parse already returns -1 for out-of-range names, so set reports false instead of
        // throwing.
        if (i < 0 || i >= args.length) {
            return false;
        }
        args[i] = value;
        return true;
    }

    /**
     * Example with three slots: "v2" maps to 2 and 3 > 2, so index 2. "V5" maps to 5 but 3 > 5
     * fails, so -1.
     */
    private static int parse(Object[] args, String property) {
        if (args.length == 0) {
            return -1;
        }
        Integer i = map.get(property);
        if (i == null) {
            // Numeric text missing from the table, such as "1500", is parsed directly and then
            // range-checked like the rest.
            if (!Hex.isNumber(property)) {
                return -1;
            }
            i = Integer.valueOf(property);
        }
        int index = i;
        return (args.length > index) ? index : -1;
    }

    private static final HashMap<String, Integer> map = new HashMap<String, Integer>(3000);
    static {
        for (int i = 0; i < 1000; i++) {
            map.put(String.valueOf(i), i);
            map.put("v" + i, i);
            map.put("V" + i, i);
        }
    }

}
