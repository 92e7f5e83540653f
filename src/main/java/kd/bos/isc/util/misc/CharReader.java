/*
 * Wraps a Reader with room for one pushed-back character. read returns a character handed to back
 * before reading the stream again, and back throws while a pushed character is still pending.
 * Pushing back a negative value leaves nothing pending.
 */
package kd.bos.isc.util.misc;

import java.io.IOException;
import java.io.Reader;

class CharReader {
    private Reader reader;

    private int c = -1;

    CharReader(Reader reader) {
        this.reader = reader;
    }

    int read() throws IOException {
        int c = this.c;
        if (c >= 0) {
            this.c = -1;
            return c;
        }
        return reader.read();
    }

    void back(int c) {
        if (this.c < 0) {
            this.c = c;
        }
        else {
            throw new UnsupportedOperationException("c = '" + ((char)this.c) + "'");
        }
    }

}
