/*
 * Kinds of literal quotes. Each kind knows its delimiter code and its escape code, and get maps an
 * input char to a kind.
 */
package kd.bos.isc.util.script.core;

public enum LiteralQuotation implements Identifier {

    APOS {
        @Override
        public int getChar() {
            // Each kind returns the sign that get maps to it, so getChar always agrees with get.
            return APOS_SIGN;
        }

        @Override
        public int getEscape() {
            // The backslash.
            return Operator.ESCAPE;
        }
    },
    QUOT {
        @Override
        public int getChar() {
            return QUOT_SIGN;
        }

        @Override
        public int getEscape() {
            return Operator.ESCAPE;
        }
    },
    REG {
        @Override
        public int getChar() {
            return REG_SIGN;
        }

        @Override
        public int getEscape() {
            // -1 matches no char, so REG literals have no escape character.
            return -1;
        }
    };

    public static final int APOS_SIGN = '\'';
    public static final int QUOT_SIGN = '"';
    public static final int REG_SIGN = '`';

    public abstract int getChar();

    public abstract int getEscape();

    public static LiteralQuotation get(int c) {
        if (c == APOS_SIGN)
            return APOS;
        if (c == QUOT_SIGN)
            return QUOT;
        if (c == REG_SIGN)
            return REG;
        // Any other char is not a quote, and callers get null.
        return null;
    }
}
