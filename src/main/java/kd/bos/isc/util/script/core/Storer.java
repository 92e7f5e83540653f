/*
 * Writes a value through the script context. The return value is what was stored.
 */
package kd.bos.isc.util.script.core;

import javax.script.ScriptContext;

public interface Storer {

    /**
     * 存储一个值。
     * 
     * @param ctx
     *            脚本执行上下文
     * @param value
     *            要存储的值
     * @return 存储后的值
     */
    Object set(ScriptContext ctx, Object value);

}
