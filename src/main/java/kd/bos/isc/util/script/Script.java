/*
 * Static facade over two engines made by LifeScriptEngineFactory: a full engine and a simple one.
 * The static initializer adds connector functions, crypto and encoding helpers, and named integer
 * constants to the full engine only. Compiled text is wrapped in a Script that holds its Program.
 * Every eval form builds a context from its argument and hands it to Program.eval. JSON parsing
 * always uses the simple engine.
 */
package kd.bos.isc.util.script;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Types;
import java.util.Map;

import javax.script.ScriptContext;
import javax.script.ScriptException;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.connector.s.QueryColumn;
import kd.bos.isc.util.connector.s.QueryList;
import kd.bos.isc.util.connector.s.QueryRow;
import kd.bos.isc.util.connector.s.QueryValue;
import kd.bos.isc.util.connector.s.ToEasID;
import kd.bos.isc.util.connector.s.ToLongID;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.err.CommonError;
import kd.bos.isc.util.script.context.ArrayContext;
import kd.bos.isc.util.script.context.Context;
import kd.bos.isc.util.script.core.Identifier;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.core.Storer;
import kd.bos.isc.util.script.misc.AES_ECB_PKCS5;
import kd.bos.isc.util.script.misc.AES_ECB_PKCS5_Decrypt;
import kd.bos.isc.util.script.misc.Base64Decode;
import kd.bos.isc.util.script.misc.Base64Encode;
import kd.bos.isc.util.script.misc.JwkToRSAPrivateKey;
import kd.bos.isc.util.script.parser.Program;

/**
 * 对脚本进行封装
 * 
 * @deprecated 可以直接使用LifeScriptEngine
 */
@Deprecated
public class Script {
	private Program program;

	private static final LifeScriptEngine engine;
	private static final LifeScriptEngine simpleEngine;

	static {
		// Both engines come from one factory. The registrations below change only the full engine,
		// so the simple engine does not see them.
		LifeScriptEngineFactory factory = new LifeScriptEngineFactory();
		engine = factory.getScriptEngine();
		simpleEngine = factory.getSimpleScriptEngine();

		register(new ToLongID());
		register(new ToEasID());

		register(new QueryList());
		register(new QueryColumn());
		register(new QueryRow());
		register(new QueryValue());

		register(new AES_ECB_PKCS5());
		register(new AES_ECB_PKCS5_Decrypt());
		register(new Base64Decode());
		register(new Base64Encode());
		register(new JwkToRSAPrivateKey());

		// These names become global constants in full-engine scripts. TIMESTAMP and DATETIME map
		// to the same value, so scripts can use either name.
		register("VARCHAR", Integer.valueOf(Types.VARCHAR));
		register("NVARCHAR", Integer.valueOf(Types.NVARCHAR));
		register("CHAR", Integer.valueOf(Types.CHAR));
		register("NCHAR", Integer.valueOf(Types.NCHAR));

		register("DOUBLE", Integer.valueOf(Types.DOUBLE));
		register("BINARY", Integer.valueOf(Types.BINARY));
		register("BLOB", Integer.valueOf(Types.BLOB));
		register("CLOB", Integer.valueOf(Types.CLOB));
		register("NCLOB", Integer.valueOf(Types.NCLOB));
		register("BIT", Integer.valueOf(Types.BIT));

		register("BIGINT", Integer.valueOf(Types.BIGINT));
		register("INTEGER", Integer.valueOf(Types.INTEGER));
		register("DECIMAL", Integer.valueOf(Types.DECIMAL));
		register("TIMESTAMP", Integer.valueOf(Types.TIMESTAMP));
		register("DATETIME", Integer.valueOf(Types.TIMESTAMP));
	}

	/**
	 * Registration is synchronized on the class, so concurrent callers do not modify an engine's
	 * HashMaps at the same time. A name that is already registered, including the ones above,
	 * makes the engine throw.
	 */
	public static synchronized void register(Identifier obj) {
		engine.register(obj);
	}

	public static synchronized void registerSimpleEngine(Identifier obj) {
		simpleEngine.register(obj);
	}

	public static synchronized void register(String name, Object obj) {
		engine.register(name, obj);
	}

	/**
	 * The class is registered under its simple name, so two classes with the same simple name
	 * collide.
	 */
	public static synchronized void register(Class<?> cls) {
		engine.register(cls.getSimpleName(), cls);
	}

	public static Script compile(String text) {
		return new Script(engine.compile(text));
	}

	public static Script compile(String text, Map<String, Object> context) {
		return new Script(engine.compile(text, context));
	}

	public static Script compileSimpleScript(String text) {
		return new Script(simpleEngine.compile(text));
	}

	public static Script compileSimpleScript(String text, Map<String, Object> ctx) {
		return new Script(simpleEngine.compile(text, ctx));
	}

	public static Script compileSimpleScript(Reader reader) throws ScriptException {
		return new Script(simpleEngine.compile(reader));
	}

	public static Script compile(Reader reader) throws ScriptException {
		return new Script(engine.compile(reader));
	}

	public static Script compile(Reader reader, Map<String, Object> context) throws ScriptException {
		return new Script(engine.compile(reader, context));
	}

	public static Object parseJson(Reader reader) {
		return simpleEngine.parseJson(reader);
	}

	public static Object parseOnly(Reader reader, Map<String, Object> ctx) throws ScriptException {
		return engine.parseOnly(reader, ctx);
	}

	public static Object parseJson(File file) {
		// A missing file gives null instead of an error. Read failures are wrapped unchecked.
		if (!file.exists()) {
			return null;
		}
		try {
			return read(file);
		} catch (IOException e) {
			throw CommonError.INPUT_READER_FAILURE.wrap(e);
		}
	}

	private static Object read(File file) throws IOException {
		// The file is decoded with the D.UTF_8 charset, and the reader is closed even when parsing
		// throws.
		InputStreamReader reader = new InputStreamReader(new FileInputStream(file), D.UTF_8);
		try {
			return parseJson(reader);
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	public static Object parseJson(String script) {
		try {
			// ScriptException is converted through D.e, so callers are not forced to handle it.
			return simpleEngine.parseJson(script);
		} catch (ScriptException e) {
			throw D.e(e);
		}
	}

	private Script(Program program) {
		this.program = program;
	}

	public Storer asSetter() {
		// Accepts either a single Storer or a statement with exactly one element, which is cast to
		// Storer. Anything else throws with a localized message that includes the program's
		// implementation.
		Object impl = program.getImpl();
		if (impl instanceof Statement) {
			Statement statement = (Statement) impl;
			if (statement.length() == 1)
				return (Storer) statement.get(0);
		} else if (impl instanceof Storer) {
			return (Storer) impl;
		}
		String mes = ResManager.loadKDString("脚本不能转换为Storer对象！", "Script_1", "bos-isc-util", new Object[0]) + "\r\n"
				+ String.format(ResManager.loadKDString("脚本是：%s", "Script_2", "bos-isc-util", new Object[0]),
						new Object[] { impl });
		throw new UnsupportedOperationException(mes);
	}

	public void setTimeout(int timeout) {
		// The int timeout is widened and stored on the shared Program, so it applies to every
		// later eval of this Script.
		program.setTimeout(timeout);
	}

	public Program getProgram() {
		return program;
	}

	public Object eval() {
		// Evaluates against a new binding built on Context.EMPTY.
		return eval(ScriptBinding.getBindings());
	}

	public static ScriptContext getScriptContext(Context ctx) {
		return new LifeScriptContext(new ScriptBinding(ctx));
	}

	public Object eval(Context ctx) {
		return eval(new ScriptBinding(ctx));
	}

	public Object eval(Object[] params) {
		// The array is wrapped in an ArrayContext and then in a ScriptBinding, like any other
		// Context.
		return eval(new ArrayContext(params));
	}

	public Object eval(Map<String, Object> params) {
		return eval(new LifeScriptContext(params));
	}

	public Object eval(ScriptBinding binding) {
		return eval(new LifeScriptContext(binding));
	}

	public Object evalJson() {
		// With a JsonScriptContext, unbound names evaluate to placeholders that print as their
		// dotted names instead of failing.
		return eval(new JsonScriptContext());
	}

	/**
	 * 计算
	 * 
	 * @return 计算得到的值
	 */
	public Object eval(ScriptContext ctx) {
		// Every eval overload ends here, so Program.eval is the single place where evaluation
		// happens.
		return program.eval(ctx);
	}

	@Override
	public String toString() {
		return program.toString();
	}
}
