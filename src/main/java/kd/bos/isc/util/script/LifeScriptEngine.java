/*
 * Script engine whose grammar is put together at construction: a Style and any Features register
 * named elements, statement builders and analyzers into the engine. Compiling runs a ScriptParser
 * against these registrations and produces a Program. Evaluating compiles first and then runs the
 * Program against a context. The engine itself keeps no evaluation state. Each default context is
 * new, while the clock and the property accessors are static and shared by all engines.
 */
package kd.bos.isc.util.script;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.script.Bindings;
import javax.script.Compilable;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptException;
import javax.script.SimpleBindings;

import kd.bos.isc.util.data.ReadLockFreeMap;
import kd.bos.isc.util.err.CommonError;
import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.script.core.Analyzer;
import kd.bos.isc.util.script.core.Feature;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.core.PropertyAccessor;
import kd.bos.isc.util.script.core.StatementBuilder;
import kd.bos.isc.util.script.core.StatementEnd;
import kd.bos.isc.util.script.core.Style;
import kd.bos.isc.util.script.core.ToolKit;
import kd.bos.isc.util.script.parser.Program;
import kd.bos.isc.util.script.parser.ScriptParser;

public class LifeScriptEngine implements Compilable, ScriptEngine {
	private List<Analyzer> analyzers = new ArrayList<Analyzer>();
	private Map<Identifier, Object> builders = new HashMap<Identifier, Object>();
	private ScriptEngineFactory factory;
	private Style style;
	private Map<String, Object> elements = new HashMap<String, Object>();

	public LifeScriptEngine(ScriptEngineFactory factory, Style style, Feature... features) {
		this.factory = factory;
		this.style = style;
		// The style is applied before the features, so a feature can rely on what the style has
		// registered.
		style.apply(this);
		for (Feature f : features) {
			f.apply(this);
		}
	}

	public Bindings createBindings() {
		return new SimpleBindings();
	}

	public Object eval(String script, ScriptContext context) throws ScriptException {
		return eval(newReader(script), context);
	}

	/**
	 * A null script is read as empty text rather than failing.
	 */
	private StringReader newReader(String script) {
		if (script == null)
			return new StringReader("");
		return new StringReader(script);
	}

	public Object eval(Reader reader, ScriptContext context) throws ScriptException {
		return compile(reader).eval(context);
	}

	public ScriptEngineFactory getFactory() {
		return factory;
	}

	public Program compile(String script) {
		// Only the String compile forms run the style's preprocessing. The Reader forms and eval
		// parse the text as given. Grammar failures are rethrown unchecked and carry the script
		// text.
		script = style.preprocess(script);
		StringReader reader = newReader(script);
		try {
			return compile(reader);
		} catch (ScriptException e) {
			throw CommonError.SCRIPT_GRAMMAR_ERROR.create(e, e.getMessage(), script);
		}
	}

	public Program compile(String script, Map<String, Object> context) {
		script = style.preprocess(script);
		StringReader reader = newReader(script);
		try {
			return compile(reader, context);
		} catch (ScriptException e) {
			throw CommonError.SCRIPT_GRAMMAR_ERROR.create(e, e.getMessage(), script);
		}
	}

	public void register(ToolKit toolkit) {
		register(toolkit.name(), toolkit);
		toolkit.registerOtherElements(this);
	}

	public boolean register(Analyzer analyzer) {
		// Keeps analyzers sorted by ascending priority with an insertion sort, and refuses an
		// analyzer that is already present. An analyzer whose priority equals an existing one goes
		// after it.
		if (analyzers.contains(analyzer))
			return false;
		int i = analyzers.size();
		// Adds an empty slot at the end, then moves higher-priority entries up one place. For
		// example, with priorities [1,3,5], inserting a 3 moves 5 into slot 3, stops at the
		// existing 3, and puts the new analyzer in slot 2, giving [1,3,3,5].
		analyzers.add(null);
		for (; i > 0; --i) {
			Analyzer other = analyzers.get(i - 1);
			if (other.priority() <= analyzer.priority())
				break;
			analyzers.set(i, other);
		}
		analyzers.set(i, analyzer);
		return true;
	}

	public void register(Identifier id) {
		register(id.name(), id);
	}

	public void register(String name, Object value) {
		// Names are registered only once. A second registration under the same name throws and
		// names the element already held. Use replace to overwrite.
		Object registered = elements.get(name);
		if (registered != null)
			throw new IscBizException(name + " is registered for " + registered + ".");
		elements.put(name, value);
	}

	public void replace(Identifier id) {
		// Overwrites with no duplicate check. The builder map is left unchanged.
		elements.put(id.name(), id);
	}

	public void register(Identifier id, Object builder) {
		// Registering the name first means a duplicate name throws before a builder is stored.
		register(id);
		builders.put(id, builder);
	}

    public Object getBuilder(Identifier id) {
        return builders.get(id);
    }

	public int getAnalyzerCount() {
		return analyzers.size();
	}

	public Analyzer getAnalyzer(int i) {
		return analyzers.get(i);
	}

	public Style getStyle() {
		return style;
	}

	public StatementEnd getStatementEnd() {
		return style.defaultTerminator();
	}

	public StatementBuilder getStatementBuilder() {
		// The statement builder is the builder registered under the style's default terminator
		// identifier.
		return (StatementBuilder) getBuilder(getStatementEnd());
	}

	public Program compile(Reader reader) throws ScriptException {
		return compile(reader, new HashMap<String, Object>());
	}

	public Program compile(Reader reader, Map<String, Object> context) throws ScriptException {
		ScriptParser parser = new ScriptParser(this, reader, context);
		return parser.parse();
	}

	public Object parseJson(String json) throws ScriptException {
		return parseJson(newReader(json));
	}

	public Object parseJson(Reader reader) {
		// Grammar errors are wrapped unchecked, which is why this form declares no
		// ScriptException.
		ScriptParser parser = new ScriptParser(this, reader, new HashMap<String, Object>());
		try {
			return parser.parseJson();
		} catch (ScriptException e) {
			throw CommonError.SCRIPT_GRAMMAR_ERRORX.wrap(e);
		}
	}

	public Object parseOnly(Reader reader, Map<String, Object> ctx) throws ScriptException {
		ScriptParser parser = new ScriptParser(this, reader, ctx);
		return parser.parseOnly();
	}

	public Object eval(String script) throws ScriptException {
		return eval(newReader(script));
	}

	public Object eval(Reader reader) throws ScriptException {
		return eval(reader, getContext());
	}

	public Object eval(String script, Bindings bindings) throws ScriptException {
		return eval(newReader(script), bindings);
	}

	public Object eval(Reader reader, Bindings bindings) throws ScriptException {
		return eval(reader, new LifeScriptContext(bindings));
	}

	public Object get(String key) {
		return elements.get(key);
	}

	public void put(String name, Object value) {
		throw new UnsupportedOperationException();
	}

	public void setBindings(Bindings bindings, int scope) {
		throw new UnsupportedOperationException();
	}

	public void setContext(ScriptContext ctxt) {
		throw new UnsupportedOperationException();
	}

	public Bindings getBindings(int scope) {
		throw new UnsupportedOperationException();
	}

	public LifeScriptContext getContext() {
		// Each call gives a new, empty context, so the eval forms without a context share no
		// attributes between runs.
		return new LifeScriptContext();
	}

	/**
	 * A coarse clock shared by every engine and context. A daemon timer calls setNow every 100 ms,
	 * so timeout checks measure time to that precision.
	 */
	private static volatile long now;

	static {
		setNow();
		new Timer("LifeScriptEngine.now", true).schedule(new TimerTask() {
			public void run() {
				setNow();
			}
		}, 100, 100);
	}

	public static long getNow() {
		return now;
	}

	public static void setNow() {
		now = System.currentTimeMillis();
	}

	public static void register(PropertyAccessor accessor) {
		// One accessor is kept per target class. Registering another one for the same class
		// replaces it for all engines.
		accessors.put(accessor.targetClass(), accessor);
	}

	public static PropertyAccessor getPropertyAccessor(Class<?> targetClass) {
		return accessors.get(targetClass);
	}

	private static final ReadLockFreeMap<Class<?>, PropertyAccessor> accessors = new ReadLockFreeMap<Class<?>, PropertyAccessor>();
}
