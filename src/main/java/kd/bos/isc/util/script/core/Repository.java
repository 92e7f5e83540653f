/*
 * Key-value store contract with lookup, append, removal, selection and modify operations used by
 * the script engine.
 */
package kd.bos.isc.util.script.core;

/**
 * 仓库，有序无序视具体的实现比方，本接口在脚本引擎下多做操作的支持。
 */
public interface Repository {

    boolean set(Object key, Object value);

    Object get(Object key);

    Object getProperty(String name);

    Object append(Object value);

    int remove(Object key);

    Object select(Object condition);

    int modify(Object key, Object value);

    boolean exists(Object key);

}
