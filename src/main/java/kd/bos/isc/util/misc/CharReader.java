/*
 * Wraps a Reader with one character of push-back: read returns the pushed character first, a
 * second back before a read throws, and a negative value pushed back is not kept.
 */
package kd.bos.isc.util.misc;

import java.io.IOException;
import java.io.Reader;

class CharReader {
    private Reader reader;

    private int pushedBack = -1;

    CharReader(Reader reader) {
        this.reader = reader;
    }

    int read() throws IOException {
        int c = pushedBack;
        if (c >= 0) {
            pushedBack = -1;
            return c;
        }
        return reader.read();
    }

    void back(int c) {
        if (pushedBack < 0) {
            pushedBack = c;
        }
        else {
            throw new UnsupportedOperationException("c = '" + ((char)pushedBack) + "'");
        }
    }

}
