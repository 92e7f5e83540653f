/*
 * Stores a marker map in place of null, so null can be kept where it is not accepted, and turns
 * that marker back into null.
 */
package kd.bos.isc.util.data;

import java.util.HashMap;
import java.util.Map;

public class Null {

    private static final String NULL_KEY = "^THIS-IS-A-NULL-OBJECT^";

    public static Object wrap(Object value) {
        if (value != null) return value;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(NULL_KEY, Boolean.TRUE);
        return map;
    }

    public static Object unwrap(Object value) {
        if (!(value instanceof Map)) return value;
        Map<?, ?> map = (Map) value;
        // Any one-entry map whose marker key maps to TRUE is read as null, even one built
        // elsewhere.
        if (map.size() == 1 && Boolean.TRUE.equals(map.get(NULL_KEY))) {
            return null;
        }
        return value;
    }
}
