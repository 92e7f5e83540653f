/*
 * Creates a reference object from a name, with a flag for declaration.
 */
package kd.bos.isc.util.script.core;

/**
 * <code>ReferenceBuilder</code>实现对象创建。
 */
public interface ReferenceBuilder {

    Object create(String name, boolean declaration);

}
