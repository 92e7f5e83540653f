package kd.bos.isc.util.script.core;

/**
 * 停止分析元素节点，也就是说，不会预先分析下层节点
 */
public interface StopAnalyzeElements {

}
