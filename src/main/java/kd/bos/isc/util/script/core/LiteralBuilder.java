/*
 * Turns quoted literal text into a value. The builder gets the parse context map, the raw text and
 * the LiteralQuotation that enclosed it. TEXT and REG_EXP are the shared builders.
 */
package kd.bos.isc.util.script.core;

import java.util.Map;

import javax.script.ScriptException;

import kd.bos.isc.util.script.feature.misc.builder.RegExprBuilder;
import kd.bos.isc.util.script.feature.misc.builder.TextBuilder;

/**
 * 字面量构建器。
 *
 */
public interface LiteralBuilder {

    public static final LiteralBuilder TEXT = new TextBuilder();

    /** 正则表达式字面量构建器。 */
    static LiteralBuilder REG_EXP = new RegExprBuilder();

    /**
     * 构建字面量。
     * 
     * @param ctx
     * @param text    字面量的值
     * @param literal 字面量引号
     * @return 构建结果
     * @throws ScriptException
     */
    Object build(Map<String, Object> ctx, String text, LiteralQuotation literal) throws ScriptException;

}
