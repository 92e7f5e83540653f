/*
 * Registers the #debug keyword with the parser; when the reader meets it, build returns a
 * DebugBuilder tied to that reader.
 */
package kd.bos.isc.util.script.feature.control.advanced;

import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.parser.ScriptReader;

/**
 * 用于剧本环境的调试
 */
public class Debug implements Identifier {
    public String name() {
        return toString();
    }

    public Object build(ScriptReader reader) {
        return new DebugBuilder(reader);
    }

    public String toString() {
        return "#debug";
    }
}
