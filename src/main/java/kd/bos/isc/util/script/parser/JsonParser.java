/*
 * Turns parsed script elements for a JSON literal into plain Java values: the null keyword to
 * null, strings, numbers and booleans as they are, identifiers to their name, and statements to
 * lists, maps or single values chosen by the statement's terminator. Nested values recurse through
 * eval, so a map inside a list becomes a LinkedHashMap inside an ArrayList. Leading minus signs
 * are folded into negative numbers wherever a value can appear.
 */
package kd.bos.isc.util.script.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.script.core.BlockEnd;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.feature.op.arith.Add;
import kd.bos.isc.util.script.feature.op.arith.Subtract;
import kd.bos.isc.util.script.statement.Invocation;
import kd.bos.isc.util.script.util.Numeric;

class JsonParser {
    static Object eval(Object el) {
        // Checked by identity, so it relies on Null.KEYWORD being the single Null instance.
        if (el == Null.KEYWORD) {
            return null;
        }
        if (el instanceof String) {
            return el;
        }
        if (el instanceof Number) {
            return el;
        }
        if (el instanceof Boolean) {
            return el;
        }
        // Bare words become strings, so a key written without quotes still ends up as a String
        // key.
        if (el instanceof Identifier) {
            return ((Identifier) el).name();
        }
        // LIST gives an ArrayList, PROGRAM a single top-level value, BLOCK a map, and any other
        // terminator a signed or single value.
        if (el instanceof Statement) {
            Statement b = (Statement) el;
            Identifier terminator = b.terminator();
            if (terminator == BlockEnd.LIST) {
                return evalList(b);
            }
            if (terminator == BlockEnd.PROGRAM) {
                return evalSingle(b);
            }
            if (terminator == BlockEnd.BLOCK) {
                return evalMap(b);
            }
            return evalAny(b);
        }
        // Any other element type is rejected with its class name.
        throw new UnsupportedOperationException(el.getClass().getName());
    }

    private static Object evalAny(Statement s) {
        int length = s.length();
        if (length == 0) {
            return null;
        }
        if (length == 1) {
            return eval(s.get(0));
        }
        // A two-element statement is accepted only as sign plus number: "-" then 5 gives -5
        // through Numeric.negate, and "+" then 5 gives 5 unchanged.
        if (length == 2) {
            //正负数
            if (s.get(0) == Subtract.INS) {
                //所有绑定负数的情况
                return Numeric.negate((Number) s.get(1));
            }
            if (s.get(0) == Add.INS) {
                return (Number) s.get(1);
            }
        }
        throw new IllegalArgumentException(s.toString());
    }

    private static Object evalSingle(Statement s) {
        int length = s.length();
        if (length == 0) {
            return null;
        }
        if (length == 1) {
            return eval(s.get(0));
        }
        throw new IllegalArgumentException(s.toString());
    }

    /**
     * An empty block gives an empty map; more than one element is a syntax error.
     */
    private static Object evalMap(Statement b) {
        if (b.length() == 0) {
            return new HashMap<>(1);
        }
        if (b.length() > 1) {
            throw new IscBizException(ResManager.loadKDString("JSON语法分析器错误", "JsonParser_0", "bos-isc-util", new Object[0]));
        }

        Object first = b.get(0);
        if (!(first instanceof Invocation)) {
            // A single element that is not an Invocation is returned as is, without going through
            // eval.
            return first;
        }
        b = (Invocation) first;
        // Entries are kept in insertion order, so the map follows the order written in the source.
        LinkedHashMap<Object, Object> map = new LinkedHashMap<>(b.length() >> 1);
        // Each entry spans four elements, key at i and value at i+2, with one element between them
        // and one after. A minus at i+2 shifts the value to i+3 and adds one to i; for a, x, -, 1,
        // x, b, x, 2 the first pass gives a = -1, i becomes 1, then 5, and the second pass gives b
        // = 2.
        for (int i = 0; i < b.length(); i += 4) {
            Object key = eval(b.get(i));
            //判断是否为负数
            Object el = b.get(i + 2);
            Object value;
            if (el != Subtract.INS) {
                value = eval(el);
            } else {
                Number n = (Number) eval(b.get(i + 3));
                value = Numeric.negate(n);
                i++;
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * An empty list gives an empty ArrayList; more than one element is a syntax error.
     */
    private static Object evalList(Statement b) {
        if (b.length() == 0) {
            return new ArrayList<>(0);
        }
        if (b.length() > 1) {
            throw new IscBizException(ResManager.loadKDString("JSON语法分析器错误", "JsonParser_0", "bos-isc-util", new Object[0]));
        }

        Object e = b.get(0);
        if (e instanceof Invocation) {
            b = (Statement) e;
            ArrayList<Object> list = new ArrayList<>(b.length() >> 1);
            // Items sit at every second element with one element between them; a minus takes the
            // following element as the number, so for 1, x, -, 2 the items are 1 and -2.
            for (int i = 0; i < b.length(); i += 2) {
                Object o = b.get(i);
                if (o instanceof Subtract) {
                    list.add(Subtract.negate(eval(b.get(++i))));
                } else {
                    list.add(eval(o));
                }
            }
            return list;
        }
        // A single element that is not an Invocation becomes a one-item list.
        ArrayList<Object> a = new ArrayList<>();
        a.add(eval(e));
        return a;
    }

}
