package kd.bos.isc.util.script.core;

import javax.script.ScriptContext;

/**
 * 可计算表达式接口。
 */
public interface Evaluator {

    /**
     * 对表达式计算。
     * 
     * @param ctx 上下文
     * @return 计算结果
     */
    Object eval(ScriptContext ctx);

}
