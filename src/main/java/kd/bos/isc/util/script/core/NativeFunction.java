package kd.bos.isc.util.script.core;

import javax.script.ScriptContext;

/**
 * EL环境内置函数接口。
 */
public interface NativeFunction extends Identifier {

    /**
     * 动态变化的参数数量。
     * 
     */
    String ARGUMENTS = "@";

    /**
     * 对内置函数计算。
     * 
     * @param ctx 环境上下文
     * @param args 函数参数
     * @return 计算结果
     */
    Object call(ScriptContext ctx, Object[] args);

}
