/*
 * Sorts the elements of a collection, map, array or other iterable and returns them as a new list,
 * optionally ordered by a per-element key expression and a direction. analyze reads the operands
 * once and captures the source, key getter and Mode in an Evaluator. At run time that evaluator
 * turns the source into a Collection and pairs each element with its key via toList. It then sorts
 * the pairs with the Mode comparator and unwraps the elements again. Keys are computed once per
 * element, not once per comparison.
 */
package kd.bos.isc.util.script.feature.control.stream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.script.ScriptContext;
import javax.script.ScriptException;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.misc.Pair;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.analyzer.expr.ConstructorProxy;
import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.Evaluator;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.core.Reference;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.feature.op.compare.Equals;
import kd.bos.isc.util.script.feature.op.compare.Less;

/**
 * 对数组排序
 */
public class Sort implements Constructor {

    @Override
    public String name() {
        return "sort";
    }

    @Override
    public String toString() {
        return name();
    }

    /**
     * Comparators look only at the pair keys, never at the values. Equals is tested before Less,
     * so keys that Equals treats as equal always compare as 0. Implementing Identifier lets the
     * constant names be used as the direction operand.
     */
    public enum Mode implements Identifier, Comparator<Pair<Object, Object>> {
        /**
         * 正序
         */
        ASC {
            // Ascending: if the first key is less it sorts first, so keys 3, 1, 2 come out as 1,
            // 2, 3.
            public int compare(Pair<Object, Object> o1, Pair<Object, Object> o2) {
                if (Equals.equals(o1.getKey(), o2.getKey())) {
                    return 0;
                }
                if (Less.isLess(o1.getKey(), o2.getKey())) {
                    return -1;
                }
                return 1;
            }
        },
        /**
         * 倒序
         */
        DESC
                {
                    // Same tests with the results swapped, so the larger key sorts first: keys 3,
                    // 1, 2 come out as 3, 2, 1.
                    public int compare(Pair<Object, Object> o1, Pair<Object, Object> o2) {
                        if (Equals.equals(o1.getKey(), o2.getKey())) {
                            return 0;
                        }
                        if (Less.isLess(o1.getKey(), o2.getKey())) {
                            return 1;
                        }
                        return -1;
                    }
                };

    }

    /**
     * Key operands equal to $ or this mean the element itself; see getComparizonGetter.
     */
    private static final Reference $ = Reference.create("$");
    private static final Reference THIS = Reference.create("this");

    /**
     * In the ConstructorProxy form the source is the last operand, with the key expression first
     * and the mode second. Otherwise the source is first, then the key, then the mode. Length 4
     * supplies key and mode, length 3 supplies only the key with ASC, and any other length sorts
     * the elements themselves ascending.
     */
    public Object analyze(final Statement s, final Position pos) throws ScriptException {
        final Object stub;
        final ValueGetter expr;
        final Mode mode;
        if (s.get(0) instanceof ConstructorProxy) {
            if (s.length() == 4) {
                stub = pos.getOperand(s, 2);
                expr = getComparizonGetter(pos.getOperand(s, 0));
                // The operand's string must match a constant name exactly, for example "DESC", or
                // Mode.valueOf throws IllegalArgumentException.
                mode = Mode.valueOf(pos.getOperand(s, 1).toString());
            } else if (s.length() == 3) {
                stub = pos.getOperand(s, 1);
                expr = getComparizonGetter(pos.getOperand(s, 0));
                mode = Mode.ASC;
            } else {
                stub = pos.getOperand(s, 0);
                expr = ValueGetter.CURRENT;
                mode = Mode.ASC;
            }
        } else {
            stub = pos.getOperand(s, 0);
            if (s.length() == 4) {
                expr = getComparizonGetter(pos.getOperand(s, 1));
                mode = Mode.valueOf(pos.getOperand(s, 2).toString());
            } else if (s.length() == 3) {
                expr = getComparizonGetter(pos.getOperand(s, 1));
                mode = Mode.ASC;
            } else {
                expr = ValueGetter.CURRENT;
                mode = Mode.ASC;
            }
        }
        return new Evaluator() {
            public Object eval(ScriptContext ctx) {
                Object c = Util.eval(ctx, stub);
                // A null source yields null, not an empty list.
                if (c == null) {
                    return null;
                }
                Collection<?> cc = toCollection(c);
                List<Pair<Object, Object>> list = toList(cc, ctx, expr);
                // Collections.sort is stable, so elements with equal keys keep their input order.
                Collections.sort(list, mode);
                return compositeReturns(list);
            }

            private List<Object> compositeReturns(List<Pair<Object, Object>> list) {
                List<Object> result = new ArrayList(list.size());
                for (Pair<Object, Object> p : list) {
                    result.add(p.getValue());
                }
                return result;
            }

            // A Map is sorted as its entry set, so the results are Map.Entry objects. Arrays are
            // wrapped by Arrays.asList, but only the separate pair list is reordered, never the
            // source. Any other type throws, naming the stub and the actual class.
            private Collection<?> toCollection(Object c) {
                if (c instanceof Collection<?>) {
                    return (Collection<?>) c;
                }
                if (c instanceof Map<?, ?>) {
                    return ((Map<?, ?>) c).entrySet();
                }
                if (c instanceof Object[]) {
                    return Arrays.asList((Object[]) c);
                }
                if (c instanceof Iterable<?>) {
                    return toCollection((Iterable<?>) c);
                }
                throw new UnsupportedOperationException(String.format(ResManager.loadKDString("%1$s 的实际类型是：%2$s", "Sort_5", "bos-isc-util", new Object[0]), stub, c.getClass().getName()));
            }

            // Drains the iterator eagerly into a new list so its size is known and it can be
            // walked by toList.
            private Collection<?> toCollection(Iterable<?> c) {
                List<Object> list = new ArrayList<Object>();
                Iterator<?> it = c.iterator();
                while (it.hasNext()) {
                    list.add(it.next());
                }
                return list;
            }

            public String toString() {
                // Renders, for example, "items.sort($,ASC)" for the default key and direction.
                return stub + ".sort(" + expr + "," + mode + ")";
            }
        };
    }

    /**
     * For $ or this the element is its own key and no per-element context is built. Any other
     * operand is evaluated once per element through ExprGetter.
     */
    public ValueGetter getComparizonGetter(final Object e) {
        if ($.equals(e) || THIS.equals(e)) {
            return ValueGetter.CURRENT;
        }
        return new ValueGetter.ExprGetter(e);
    }

    /**
     * Builds each pair as (key, element) in the collection's iteration order, presized to the
     * collection's size.
     */
    private List<Pair<Object, Object>> toList(Collection<?> c, final ScriptContext ctx, final ValueGetter expr) {
        ArrayList<Pair<Object, Object>> list = new ArrayList(c.size());
        for (Object value : c) {
            final Object comp = expr.eval(ctx, value);
            list.add(new Pair(comp, value));
        }
        return list;
    }
}
