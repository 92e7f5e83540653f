/*
 * What the statements of this package share: the engine and parse context they belong to, where
 * they stand in the source, what ends them and their elements.
 */
package kd.bos.isc.util.script.statement;

import java.util.Map;

import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.core.Statement;

/**
 * Keeps the state that every statement in this package shares: engine, parse context, source
 * position, terminator, elements and block flag. All of it is fixed at construction except the
 * terminator, which terminator(Identifier) can replace later. Subclasses read the fields directly,
 * and they build a new statement instead of editing these elements.
 */
abstract class AbstractStatement implements Statement {

	final LifeScriptEngine engine;
	final Map<String, Object> ctx;
	final int line;
	final int column;
	Identifier terminator;
	/**
	 * Subclasses share this array by reference; length and get read it directly, while getElements
	 * hands out a copy.
	 */
	final Object[] elements;
	final boolean block;

	AbstractStatement(LifeScriptEngine engine, Map<String, Object> ctx, int line, int column, Identifier end,
			Object[] elements, boolean block) {
		this.engine = engine;
		this.ctx = ctx;
		this.line = line;
		this.column = column;
		this.terminator = end;
		this.elements = elements;
		this.block = block;
	}

	@Override
	public int line() {
		return line;
	}

	@Override
	public int column() {
		return column;
	}

	@Override
	public int length() {
		return elements.length;
	}

	@Override
	public Object get(int index) {
		return elements[index];
	}

	@Override
	public LifeScriptEngine getEngine() {
		return engine;
	}

	@Override
	public Map<String, Object> getContext() {
		return ctx;
	}

	@Override
	public Object[] getElements() {
		// A clone, so callers such as Arguments.join can change the result without touching this
		// statement's own array.
		return elements.clone();
	}

	@Override
	public boolean isBlock() {
		return block;
	}

	@Override
	public Identifier terminator() {
		return terminator;
	}

	@Override
	public void terminator(Identifier end) {
		this.terminator = end;
	}

}
