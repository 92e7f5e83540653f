/*
 * Turns numeric literal text into Java Number objects and brings a mixed operand array to one
 * common type. The type codes run from widest (VARIANT, meaning not a number) to narrowest (BYTE),
 * so a smaller code always means a wider type. getType maps a value to its code, normalize takes
 * the smallest code among the operands and converts the array in place to that type, and negate
 * flips the sign.
 */
package kd.bos.isc.util.script.util;

import java.math.BigDecimal;
import java.math.BigInteger;

public final class Numeric {
    public static final int VARIANT = 0;
    public static final int DECIMAL = 1;
    public static final int DOUBLE = 2;
    public static final int FLOAT = 3;
    public static final int BIGINT = 4;
    public static final int LONG = 5;
    public static final int INT = 6;
    public static final int SHORT = 7;
    public static final int BYTE = 8;

    /**
     * The suffix tests run in a fixed order. L is checked before the E test, so "1E5L" reaches
     * Long.parseLong("1E5") and fails. E is checked before F and D, so "2e3f" goes whole to
     * Double.parseDouble. Both F and D give a Double, never a Float.
     */
    public static Number parse(String s) {
        Number value;
        if (s.endsWith("L") || s.endsWith("l")) {
            value = Long.parseLong(s.substring(0, s.length() - 1));
        } else if (s.endsWith("N") || s.endsWith("n")) {
            value = new BigDecimal(s.substring(0, s.length() - 1));
        } else if (s.contains("E") || s.contains("e")) {
            value = Double.parseDouble(s);
        } else if (s.endsWith("V") || s.endsWith("v")) {
            value = new BigInteger(s.substring(0, s.length() - 1));
        }
        else if (s.endsWith("F") || s.endsWith("f") || s.endsWith("D") || s.endsWith("d")) {
            value = Double.parseDouble(s.substring(0, s.length() - 1));
        } else {
            if (s.indexOf('.') >= 0) {
                value = new BigDecimal(s);
            } else {
                // Integer width depends on character count, sign included. "123456789" (9 chars)
                // gives Integer, "1234567890" (10 chars) gives Long, and 20 or more chars, or 19
                // digits above the largest long, give BigInteger.
                if (s.length() < 10) {
                    value = Integer.parseInt(s);
                } else if (s.length() < 19 || s.length() == 19 && s.compareTo("9223372036854775807") <= 0) {
                    value = Long.parseLong(s);
                } else {
                    value = new BigInteger(s);
                }
            }
        }
        return value;
    }

    /**
     * Because min starts at INT, Short and Byte never lower it. An all-Short array therefore ends
     * with min INT and max SHORT, fails the equality test and is widened to Integer. An empty
     * array returns INT and changes nothing.
     */
    public static int normalize(Object[] values) {
        int min = INT, max = VARIANT;

        for (Object v : values) {
            int type = getType(v);
            if (type < min) {
                min = type;
            }
            if (type > max) {
                max = type;
            }
        }

        // An array whose elements already share DECIMAL, DOUBLE, BIGINT, LONG or INT is returned
        // untouched. An all-Float array is still widened to Double.
        if (min == max && min <= INT && min != FLOAT && min != VARIANT) {
            return min;
        }

        // min is the widest type seen, so every other element has a code at least as large. For
        // example, Integer plus Double gives DOUBLE and every element becomes a Double. Any
        // non-number makes min VARIANT.
        switch (min) {
            case VARIANT: // 对象
                toString(values);
                return VARIANT;
            case DECIMAL: // 数值
                toDecimal(values);
                return DECIMAL;
            case DOUBLE: // 浮点数、采用由大到小的顺序准换
            case FLOAT:
                toDouble(values);
                return DOUBLE;
            case BIGINT:
                toBigInteger(values);
                return BIGINT;
            case LONG: // 长整数、采用由大到小的顺序准换
                toLong(values);
                return LONG;
            case INT: // 整数、采用由大到小的顺序准换
            case SHORT:
            case BYTE:
                toInteger(values);
                return INT;
        }

        throw new UnsupportedOperationException("unexpected type {" + min + "}.");
    }

    /**
     * Only StringBuilder and StringBuffer become String; every other object keeps its type.
     */
    private static void toString(Object[] values) {
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (v instanceof java.lang.StringBuilder || v instanceof java.lang.StringBuffer) {
                values[i] = v.toString();
            }
        }
    }

    private static void toDouble(Object[] values) {
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (!(v instanceof Double)) {
                values[i] = ((Number) v).doubleValue();
            }
        }
    }

    private static void toInteger(Object[] values) {
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (!(v instanceof Integer)) {
                values[i] = ((Number) v).intValue();
            }
        }
    }

    /**
     * Going through the text works here: min being BIGINT means the other elements are Long,
     * Integer, Short or Byte, whose text is a plain integer.
     */
    private static void toBigInteger(Object[] values) {
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (!(v instanceof BigInteger)) {
                values[i] = new BigInteger(v.toString());
            }
        }
    }

    /**
     * Any number type can reach this method. A Double NaN or Infinity gives text that BigDecimal
     * cannot read, so it surfaces as IllegalArgumentException.
     */
    private static void toDecimal(Object[] values) {
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (!(v instanceof BigDecimal)) {
                try {
                    values[i] = new BigDecimal(v.toString());
                } catch (Exception e) {
                    throw new IllegalArgumentException("'" + v + "' is invalid number format!", e);
                }
            }
        }
    }

    private static void toLong(Object[] values) {
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (!(v instanceof Long)) {
                values[i] = ((Number) v).longValue();
            }
        }
    }

    public static int getType(Object v) {
        if (v instanceof Integer) {
            return INT;
        }

        if (v instanceof Long) {
            return LONG;
        }

        if (v instanceof BigDecimal) {
            return DECIMAL;
        }

        if (v instanceof Double) {
            return DOUBLE;
        }

        if (v instanceof Float) {
            return FLOAT;
        }

        if (v instanceof BigInteger) {
            return BIGINT;
        }

        if (v instanceof Byte) {
            return BYTE;
        }

        if (v instanceof Short) {
            return SHORT;
        }

        return VARIANT;
    }

    /**
     * Short and Byte come back as Integer, because unary minus promotes them to int; every other
     * listed kind keeps its type. Number subclasses not listed throw.
     */
    public static Number negate(Number value) {
        if (value == null) {
            return null;
        }

        if (value instanceof Integer) {
            return -((Integer) value);
        }

        if (value instanceof Long) {
            return -((Long) value);
        }

        if (value instanceof Double) {
            return -(Double) value;
        }

        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).negate();
        }

        if (value instanceof BigInteger) {
            return ((BigInteger) value).negate();
        }

        if (value instanceof Short) {
            return -((Short) value);
        }

        if (value instanceof Byte) {
            return -((Byte) value);
        }

        if (value instanceof Float) {
            return -((Float) value);
        }
        throw new UnsupportedOperationException("-" + value.getClass().getName());
    }

    /**
     * Accepts F, L, N, V, E and D in either case, plus lower-case 'x' only.
     */
    public static boolean isNumberFlag(int c) {
        return (c == 'F' || c == 'L' || c == 'N' || c == 'V' || c == 'E' || c == 'D' || c == 'f' || c == 'l' || c == 'n' || c == 'v' || c == 'e' || c == 'd' || c == 'x');
    }
}
