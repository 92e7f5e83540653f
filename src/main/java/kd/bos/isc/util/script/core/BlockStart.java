/*
 * Marks the starts of blocks, and end() links each start to the BlockEnd that closes it. For
 * example, ARGUMENTS "(" pairs with BlockEnd.ARGUMENTS ")". The PROGRAM and COMMENT pairs use text
 * markers instead of char codes.
 */
package kd.bos.isc.util.script.core;

import kd.bos.isc.util.script.util.Start;

/**
 * 语句块开始标记。
 */
public interface BlockStart extends Identifier {

    static final int INVOCATION_START = '(';
    static final char INVOCATION_START2 = '\uff08';
    static final int LIST_START = '[';
    static final int BLOCK_START = '{';
    static final char BLOCK_START2 = '\uff5b';

    /**
     * -2 keeps the program start distinct from PROGRAM_END (-1) and from every char code.
     */
    static final int PROGRAM_START = -2;
    /** 函数参数开始 */
    public static final BlockStart ARGUMENTS = new Start(INVOCATION_START, BlockEnd.ARGUMENTS);
    /** 列表起始标记 */
    public static final BlockStart LIST = new Start(LIST_START, BlockEnd.LIST);
    /** 程序块开始标记 */
    public static final BlockStart BLOCK = new Start(BLOCK_START, BlockEnd.BLOCK);
    /** 程序开始 */
    public static final BlockStart PROGRAM = new Start("BOF", BlockEnd.PROGRAM);

    public static final BlockStart COMMENT = new Start("/*", BlockEnd.COMMENT);

    BlockEnd end();
}
