/*
 * Growable character buffer that appends one char at a time and doubles its array, starting from
 * 128, when it is full. clear only resets the length and keeps the array for reuse.
 */
package kd.bos.isc.util.misc;

public class CharBuffer {
    private int sp = 0;
    private char[] buffer = new char[128];

    public void append(char c) {
        if (sp == buffer.length) {
            char[] temp = new char[sp + sp];
            System.arraycopy(buffer, 0, temp, 0, sp);
            this.buffer = temp;
        }
        buffer[sp++] = c;
    }

    public void clear() {
        sp = 0;
    }

    public int length() {
        return sp;
    }

    @Override
    public String toString() {
        return new String(buffer, 0, sp);
    }
}
