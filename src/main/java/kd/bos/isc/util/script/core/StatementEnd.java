/*
 * Statement terminators, currently the semicolon. SEMICOLON_SIGN2 is the full-width alternate.
 */
package kd.bos.isc.util.script.core;

import kd.bos.isc.util.script.util.Terminator;

/**
 * 语句结尾接口。
 */
public interface StatementEnd extends Identifier {

    static final int SEMICOLON_SIGN = ';';
    static final char SEMICOLON_SIGN2 = '\uff1b';

    /** 语句结尾分号(;) */
    static final StatementEnd SEMICOLON = new Terminator(SEMICOLON_SIGN);
}
