package kd.bos.isc.util.script.core;

/**
 * 非表达式
 *
 */
public interface NotExpression {

}
