/*
 * Contract for the name-to-value stores used by scripts, with shared constants. UNDEFINED and
 * EMPTY are single shared objects meant to be compared by identity.
 */
package kd.bos.isc.util.script.context;

public interface Context {

    static final Context EMPTY = new EmptyContext();

    static final Object UNDEFINED = new Object() {
        @Override
        public String toString() {
            return "<UNDEFINED>";
        }
    };

    static final String TO_TEXT = "to_text";

    static final String MAP = "#MAP";

    Object get(String name);

    boolean set(String name, Object value);

    boolean contains(String name);

}
