package kd.bos.isc.util.script.core;

/**
 * 语句开始接口。
 */
public interface StatementStart extends Identifier {

    /**
     * 取语句构建器。
     * 
     * @return 语句构建器
     */
    StatementBuilder getStatementBuilder();

    /**
     * 取字面量构建器。
     * 
     * @return 字面量构建器
     */
    LiteralBuilder getLiteralBuilder();

}
