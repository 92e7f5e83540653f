/*
 * Contract for statement analyzers, each with an integer priority. DEFAULT is a shared identity
 * marker whose text is "default". The priority constants run from -3 (highest) through 0 (normal)
 * to 3 (lowest).
 */
package kd.bos.isc.util.script.core;

import javax.script.ScriptException;

public interface Analyzer {

    static final Object DEFAULT = new Object() {
        @Override
        public final String toString() {
            return "default";
        }
    };

    static int PRIORITY_HIGHEST = -3;
    static int PRIORITY_HIGHER = -2;
    static int PRIORITY_HIGH = -1;

    static int PRIORITY_NORMAL = 0;

    static int PRIORITY_LOW = 1;
    static int PRIORITY_LOWER = 2;
    static int PRIORITY_LOWEST = 3;

    Object analyze(Statement statement) throws ScriptException;

    int priority();

}
