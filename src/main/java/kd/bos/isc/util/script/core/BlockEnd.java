/*
 * Marks the ends of blocks and names the shared end markers: argument lists, lists, statement
 * blocks, the whole program and block comments. Each BlockStart pairs with one of these.
 */
package kd.bos.isc.util.script.core;

import kd.bos.isc.util.script.util.End;
import kd.bos.isc.util.script.util.StatementBlockEnd;

/**
 * 语句块结尾标记。
 */
public interface BlockEnd extends Identifier, StatementEnd {

    /**
     * The "2" constants are full-width Unicode forms accepted beside the ASCII brackets.
     */
    static final int INVOCATION_END = ')';
    static final char INVOCATION_END2 = '\uff09';
    static final int LIST_END = ']';
    static final int BLOCK_END = '}';
    static final char BLOCK_END2 = '\uff5d';

    /**
     * -1 cannot equal any char code, because chars are never negative.
     */
    static final int PROGRAM_END = -1;
    /** 函数参数结尾 */
    public static final BlockEnd ARGUMENTS = new End(INVOCATION_END);
    /** 列表终止标记 */
    public static final BlockEnd LIST = new End(LIST_END);
    /** 程序语句块结尾 */
    public static final BlockEnd BLOCK = StatementBlockEnd.INS;
    /** 程序结尾 */
    public static final BlockEnd PROGRAM = new End("EOF");

    public static final BlockEnd COMMENT = new End("*/");
}
