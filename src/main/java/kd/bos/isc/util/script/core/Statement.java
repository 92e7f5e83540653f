/*
 * A parsed statement: source position, its elements and their analysis. It also gives the owning
 * engine and the parse context. reconstruct gives a statement built from new elements, and
 * terminator reads or sets its end marker.
 */
package kd.bos.isc.util.script.core;

import java.util.Map;

import javax.script.ScriptException;

import kd.bos.isc.util.script.LifeScriptEngine;

public interface Statement {

    int line();

    int column();

    int length();

    Object get(int index);

    LifeScriptEngine getEngine();

    Map<String, Object> getContext();

    Object analyze() throws ScriptException;

    Object[] getElements();

    boolean isBlock();

    Statement reconstruct(Object[] newArgs);

    Identifier terminator();

    void terminator(Identifier end);

}
