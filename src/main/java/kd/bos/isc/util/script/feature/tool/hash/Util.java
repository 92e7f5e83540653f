/*
 * Shared hashing step for the hash script functions: byte input stays binary and everything else
 * is hashed as text.
 */
package kd.bos.isc.util.script.feature.tool.hash;

import kd.bos.isc.util.script.data.BinaryString;
import kd.bos.isc.util.script.encoding.Hash;

public class Util {

    public static Object hash(Object value, Hash algo) {
        // BinaryString and raw byte[] inputs are hashed as bytes, and the digest is wrapped in a
        // new BinaryString.
        if (value instanceof BinaryString) {
            byte[] bytes = ((BinaryString) value).getBytes();
            byte[] hash = algo.hash(bytes);
            return new BinaryString(hash);
        }
        if (value instanceof byte[]) {
            byte[] hash = algo.hash((byte[]) value);
            return new BinaryString(hash);
        }
        String text;
        // Null is hashed as the empty string instead of failing, and other non-string objects are
        // hashed through toString.
        if (value == null) {
            text = "";
        } else if (value instanceof String) {
            text = (String) value;
        } else {
            text = value.toString();
        }
        return algo.hash(text);
    }
}
