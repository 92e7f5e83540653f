/*
 * Character-class tests for the script tokenizer, working on int codes so that negative reader
 * results fit. Full-width punctuation such as '（', '，' and '：' is treated like its ASCII
 * counterpart. -1 counts as a closer and as a statement and path end, -2 counts as an opener, and
 * isEOF treats both as end of input. skipWhiteSpace and readToLineEnd are the only methods that
 * consume input from a ScriptReader.
 */
package kd.bos.isc.util.script.util;

import kd.bos.isc.util.script.core.BlockEnd;
import kd.bos.isc.util.script.core.BlockStart;
import kd.bos.isc.util.script.parser.ScriptReader;

public final class Symbol {
    public static final char AT = '@'; // (@)标识符，注解标记

    /**
     * ASCII 代码小于 32 的都是不可见字符，即通常所说的空白字符，常见的有： 32 (0x20) 空格（SP） 9 (0x09) 横向制表（HT） 11 (0x0b) 纵向制表（VT） 12 (0x0c) 换页
     * (FF) 10 (0x0a) 换行（LF） 13 (0x0d) 回车（CR） 0 (0x00) 空字符（NUL）
     */
    public static int skipWhiteSpace(ScriptReader reader) {
        // Returns the first non-whitespace character, already consumed; a negative code is not
        // whitespace, so the loop stops on one.
        int c = reader.read();

        while (isWhiteSpace(c)) {
            c = reader.read();
        }

        return c;
    }

    /**
     * Negative codes fall outside the 0 to 32 range, so end-of-input markers are never treated as
     * whitespace.
     */
    public static boolean isWhiteSpace(int c) {
        // ASCII 代码小于 32 的都是不可见字符，即通常所说的空白字符。
        return (c >= 0 && c <= 32) || c == 65279; //0xFEFF字符通常出现在文件开头，表示编码方式。
    }

    /**
     * ':' and '：' appear here and also in isTerminater, so they pass both tests.
     */
    public static boolean isOperater(int c) {
        return (c == '+' || c == '-' || c == '*' || c == '/' || c == '%' || c == '^' || c == '!' || c == '\\' || c == '.'
                || c == ':' || c == '=' || c == '<' || c == '>' || c == '~' || c == '&' || c == '|' || c == '?' || c == '：');
    }

    /**
     * A separator ends an identifier or number token: whitespace, any operator character, or any
     * terminator, including quotes and negative codes.
     */
    public static boolean isSeperator(int c) {
        if (isWhiteSpace(c)) {
            return true;
        }

        if (isOperater(c)) {
            return true;
        }

        return isTerminater(c);
    }

    public static boolean isAlphabet(int c) {
        if (c >= 'A' && c <= 'Z') {
            return true;
        }

        if (c >= 'a' && c <= 'z') {
            return true;
        }

        return c == '_';
    }

    public static boolean isDigital(int c) {
        if (c >= '0' && c <= '9') {
            return true;
        }

        return false;
    }

    /**
     * Accepts exactly the same codes as isBlockStart.
     */
    public static boolean isStatementStart(int c) {
        switch (c) {
            case '(':
            case '[':
            case '{':
            case '（':
            case '｛':
            case BlockStart.PROGRAM_START:
                return true;
        }

        return false;
    }

    public static boolean isBlockStart(int c) {
        switch (c) {
            case '(':
            case '[':
            case '{':
            case '（':
            case '｛':
            case BlockStart.PROGRAM_START:
                return true;
        }

        return false;
    }

    public static boolean isBlockEnd(int c) {
        switch (c) {
            case ')':
            case ']':
            case '}':
            case '）':
            case '｝':
            case BlockEnd.PROGRAM_END:
                return true;
        }

        return false;
    }

    /**
     * Unlike isPathEnd, colons and closing brackets also end a statement. A path therefore runs
     * through ':' and ')' and stops only at a comma, a semicolon or -1.
     */
    public static boolean isStatementEnd(int c) {
        switch (c) {
            case ',':
            case ';':
            case ':':
            case '，':
            case '；':
            case '：':
            case ')':
            case ']':
            case '}':
            case '）':
            case '｝':
            case BlockEnd.PROGRAM_END:
                return true;
        }

        return false;
    }

    public static boolean isPathEnd(int c) {
        switch (c) {
            case ',':
            case ';':
            case '，':
            case '；':
            case BlockEnd.PROGRAM_END:
                return true;
        }

        return false;
    }

    public static boolean isTerminater(int c) {
        switch (c) {
            case '(':
            case ')':
            case '[':
            case ']':
            case '{':
            case '}':

            case '（':
            case '）':
            case '｛':
            case '｝':

            case '`':
            case '"':
            case '\'':

            case ',':
            case ';':
            case ':':

            case '，':
            case '；':
            case '：':

            case BlockStart.PROGRAM_START:
            case BlockEnd.PROGRAM_END:
                return true;
        }

        return false;
    }

    /**
     * True for both -1 and -2.
     */
    public static boolean isEOF(int c) {
        return c < 0;
    }

    /**
     * 负值（文件结束）返回 {eof}，否则返回该字符本身。
     */
    public static String toString(int c) {
        if (c >= 0) {
            return String.valueOf((char) c);
        }

        return "{eof}";
    }

    /**
     * Includes '.', so text such as ".5" counts as starting a number.
     */
    public static boolean isNumber(int c) {
        return isDigital(c) || c == '.';
    }

    /**
     * Consumes the line-break character itself. With "\r\n", only the '\r' is read and the '\n' is
     * left for the next read.
     */
    public static void readToLineEnd(ScriptReader reader) {
        while (!reader.isEOF()) {
            int c = reader.read();
            if (c == '\r' || c == '\n') {
                return;
            }
        }
    }

    /**
     * 判断是否是@符号
     */
    public static boolean isAt(int c) {
        return c == AT;
    }

    /**
     * 判断字符c是否是结束符或者空白字符
     */
    public static boolean isWhitespaceOrTerminator(int c) {
        // Same as isSeperator, except that operator characters do not count.
        if (isTerminater(c)) {
            return true;
        }
        if (isWhiteSpace(c)) {
            return true;
        }
        return false;
    }
}
