/*
 * Analyzer pass, at priority -1, that joins each else onto the Decision before it. Statements
 * without an else are returned unchanged. Otherwise joinElse rebuilds the element list from right
 * to left, and the statement is reconstructed from the filled tail of that list.
 */
package kd.bos.isc.util.script.feature.control.decision;

import javax.script.ScriptException;

import kd.bos.isc.util.script.core.Analyzer;
import kd.bos.isc.util.script.core.Statement;

public class IfElseAnalyzer implements Analyzer {

	public static final Analyzer INS = new IfElseAnalyzer();

	private IfElseAnalyzer() {

	}

	@Override
	public Object analyze(Statement statement) throws ScriptException {
		if (hasElse(statement)) {
			return processElse(statement);
		} else {
			return statement;
		}
	}

	private Object processElse(Statement statement) throws ScriptException {
		Object[] wa = new Object[statement.length()];
		int p = joinElse(statement, wa);
		Object[] buffer = new Object[wa.length - p];
		System.arraycopy(wa, p, buffer, 0, buffer.length);
		return statement.reconstruct(buffer);
	}

	private int joinElse(Statement statement, Object[] wa) throws ScriptException {
		// p marks the first filled slot of wa, which fills from the end. A bare else keyword takes
		// the decision at i-1, gives it the element already at wa[p] as its false body and
		// overwrites that slot, so [D1, else, D2, else, x] leaves only D1, with D2 as its else and
		// x as D2's else. An else statement supplies its own element 1 instead.
		int p = wa.length;
		for (int i = wa.length - 1; i >= 0;) {
			Object el = statement.get(i);
			if (isElseStatement(el)) {
				Object falseBody = ((Statement) el).get(1);
				Decision decision = getDecision(statement, i);
				decision.set(falseBody);
				el = decision;
				i -= 2;
				--p;
			} else if (el == Else.KEYWORD) {
				Decision decision = getDecision(statement, i);
				decision.set(wa[p]);
				el = decision;
				i -= 2;
			} else {
				--p;
				--i;
			}
			wa[p] = el;
		}
		return p;
	}

	private Decision getDecision(Statement statement, int i) throws ScriptException {
		Object tmp = statement.get(i - 1);
		if (tmp instanceof Statement){
			tmp = ((Statement) tmp).analyze();
		}
		if (tmp instanceof Decision) {
			return (Decision) tmp;
		} else {
			throw new ScriptException(tmp + " is not if statement!");
		}
	}

	private boolean hasElse(Statement statement) {
		// The scan starts at 1 because an else needs an element before it.
		for (int i=1; i< statement.length(); ++i) {
			Object el = statement.get(i);
			if (isElseStatement(el)) {
				return true;
			} else if (el == Else.KEYWORD) {
				return true;
			}
		}
		return false;
	}

	private boolean isElseStatement(Object el) {
		if (!(el instanceof Statement)){
			return false;
		}
		Statement s = (Statement) el;
		if (s.length() == 0) {
			return false;
		} else {
			return s.get(0) == Else.KEYWORD;
		}
	}

	@Override
	public int priority() {
		return -1;
	}

}
