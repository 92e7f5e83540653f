/*
 * Operator contract: each operator has a priority and a type bit mask. Shared constants give the
 * operator char codes, with full-width alternates for colon and comma. Three dummy operators stand
 * for comma, question mark and colon.
 */
package kd.bos.isc.util.script.core;

import kd.bos.isc.util.script.util.DummyOperator;

public interface Operator extends Identifier {

    public static final int COLON_SIGN = ':';
    public static final char COLON_SIGN2 = '\uff1a';
    public static final int QUESTION_MASK = '?';
    public static final int COMMA_SIGN = ',';
    public static final char COMMA_SIGN2 = '\uff0c';
    public static final int PLUS = '+';
    public static final int MINUS = '-';
    public static final int DIVIDE = '/';
    public static final int MULTIPLE = '*';
    public static final int REMAINDER = '%';
    public static final int AND = '&';
    public static final int OR = '|';
    public static final int REVERSE = '~';
    public static final int NOT = '!';
    public static final int XOR = '^';
    public static final int EQUAL = '=';
    public static final int ESCAPE = '\\';
    public static final int LESS = '<';
    public static final int GREAT = '>';
    public static final int DOT = '.';

    /**
     * Types are bit flags. TYPE_INFIX2 is 0x04 | 0x08 = 0x0C, so testing (type & TYPE_INFIX) is
     * true for both infix kinds.
     */
    public static final int TYPE_PREFIX = 0x01;
    public static final int TYPE_SUFFIX = 0x02;
    public static final int TYPE_INFIX = 0x04;
    public static final int TYPE_INFIX2 = TYPE_INFIX | 0x08;

    /**
     * Priorities rise from member access (0) to comma (20), following the usual C-family
     * precedence order.
     */
    public static final int PRIORITY_MEMBER_ACCESS = 0;
    public static final int PRIORITY_MONO_OPERATOR = 1;
    public static final int PRIORITY_POWER = 2;
    public static final int PRIORITY_MULTIPLE = 3;
    public static final int PRIORITY_PLUS = 4;
    public static final int PRIORITY_SHIFT = 5;
    public static final int PRIORITY_COMPARE = 6;
    public static final int PRIORITY_EQUALS = 7;
    public static final int PRIORITY_BIT_AND = 8;
    public static final int PRIORITY_BIT_XOR = 9;
    public static final int PRIORITY_BIT_OR = 10;
    public static final int PRIORITY_LOGIC_AND = 11;
    public static final int PRIORITY_LOGIC_OR = 12;
    public static final int PRIORITY_DECISION = 13;
    public static final int PRIORITY_GROUP = 14;
    public static final int PRIORITY_EACH = 15;
    public static final int PRIORITY_LAMDA = 16;
    public static final int PRIORITY_STORER = 18;
    public static final int PRIORITY_COMMA = 20;

    public static final Operator COMMA = new DummyOperator(COMMA_SIGN, PRIORITY_COMMA, TYPE_INFIX);
    public static final Operator QUESTION = new DummyOperator(QUESTION_MASK, PRIORITY_DECISION, TYPE_INFIX);
    /**
     * The colon shares the comma's priority, not the decision priority used by the question mark.
     */
    public static final Operator COLON = new DummyOperator(COLON_SIGN, PRIORITY_COMMA, TYPE_INFIX);

    int priority();

    int type();

}
