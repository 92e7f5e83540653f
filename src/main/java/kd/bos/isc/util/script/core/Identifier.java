package kd.bos.isc.util.script.core;

/**
 * 元素标识接口。
 */
public interface Identifier {

    /** 名称 */
    String name();
}
