/*
 * Tool kit contract: a named group of Identifier tools found by name with get and listed by tools.
 * The kit can also add other elements to an engine.
 */
package kd.bos.isc.util.script.core;

import java.util.Collection;

import kd.bos.isc.util.script.LifeScriptEngine;

/**
 * ToolKit是一个函数构建器工具集。
 */
public interface ToolKit extends Identifier {

    boolean isFor(Object data);

    Identifier get(String name);

    void registerOtherElements(LifeScriptEngine se);

    Collection<Identifier> tools();

}
