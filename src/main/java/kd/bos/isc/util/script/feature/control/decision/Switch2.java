/*
 * Handles the switch2 keyword: analyze reads operand 0 as the target and operand 1 as the braced
 * Block. It turns the block into ordered condition and body pairs and builds a Switch2Evaluator
 * that carries the statement's line. parseCandidates is shared with case2 and select2.
 */
package kd.bos.isc.util.script.feature.control.decision;

import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptException;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.misc.Pair;
import kd.bos.isc.util.script.analyzer.expr.MapConstructor;
import kd.bos.isc.util.script.core.Constructor;
import kd.bos.isc.util.script.core.LiteralBuilder;
import kd.bos.isc.util.script.core.NotExpression;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.core.StatementBuilder;
import kd.bos.isc.util.script.core.StatementEnd;
import kd.bos.isc.util.script.core.StatementStart;
import kd.bos.isc.util.script.statement.Block;

/**
 * 在全生命周期脚本引擎中，用于实现一个常用的分支结构，
 * switch2的body是一组平行的<cond, stmt>：
 * switch2(value)
 * { 
 * 		exp1 : body1;
 * 		exp2 : body2;
 * 		......
 * }
 */
public class Switch2 implements Constructor, StatementStart, StatementEnd, NotExpression {

	@Override
	public Object analyze(Statement statement, Position pos) throws ScriptException {
		// The cast requires the second operand to be a braced block.
		Block block = (Block) pos.getOperand(statement, 1);
		List<Pair<Object, Object>> items = parseCandidates(block);
		Object target = pos.getOperand(statement, 0);
		return new Switch2Evaluator(target, items, statement.line());
	}

	/**
	 * Each block element must be a MapConstructor with exactly one entry; its key becomes the
	 * condition and its value the body. An element that is not a map fails with a
	 * ClassCastException, and a map with an entry count other than one throws IscBizException. The
	 * pairs keep the order of the block.
	 */
	static List<Pair<Object, Object>> parseCandidates(Statement block) {
		List<Pair<Object, Object>> items = new ArrayList<>(block.length());
		for (int i = 0; i< block.length(); ++i) {
			MapConstructor map = (MapConstructor)block.get(i);
			if (map.size() != 1){
				throw new IscBizException(ResManager.loadKDString("子语句的语法是“条件 : 语句;”, 必须用分号（;）结尾。", "Switch2_0", "bos-isc-util", new Object[0]));
			}
			Object key = map.getKey(0);
			Object value = map.getValue(0);
			items.add(new Pair<Object, Object>(key, value));
		}
		return items;
	}

	@Override
	public String name() {
		return "switch2";
	}

	@Override
	public String toString() {
		return "switch2";
	}

	@Override
	public StatementBuilder getStatementBuilder() {
		return null;
	}

	@Override
	public LiteralBuilder getLiteralBuilder() {
		return null;
	}
}
