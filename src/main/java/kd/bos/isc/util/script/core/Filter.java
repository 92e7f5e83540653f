package kd.bos.isc.util.script.core;

/**
 * 过滤器
 */
public interface Filter {

    /**
     * 是否包含
     * 
     * @param value
     * @return boolean
     */
    boolean contains(Object value);

}
