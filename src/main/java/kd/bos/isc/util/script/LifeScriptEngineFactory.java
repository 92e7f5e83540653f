/*
 * javax.script factory of the script engines. Each call makes a new engine: getScriptEngine the full
 * one, with the control statements, tool kits, operators and SQL functions; getSimpleScriptEngine
 * one with the operators only, which JSON parsing and templates use.
 */
package kd.bos.isc.util.script;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;

import kd.bos.isc.util.script.core.Feature;
import kd.bos.isc.util.script.core.Style;

public class LifeScriptEngineFactory implements ScriptEngineFactory {

	private static final String ENGINE_NAME = "LifeScriptEngine";
	private static final String LANGUAGE_NAME = "LifeScript";
	private static final String VERSION = "1.0";

	@Override
	public String getEngineName() {
		return ENGINE_NAME;
	}

	@Override
	public String getEngineVersion() {
		return VERSION;
	}

	@Override
	public List<String> getExtensions() {
		return Collections.emptyList();
	}

	@Override
	public List<String> getMimeTypes() {
		return Collections.emptyList();
	}

	@Override
	public List<String> getNames() {
		return Arrays.asList(LANGUAGE_NAME);
	}

	@Override
	public String getLanguageName() {
		return LANGUAGE_NAME;
	}

	@Override
	public String getLanguageVersion() {
		return VERSION;
	}

	@Override
	public Object getParameter(String key) {
		if (ScriptEngine.ENGINE.equals(key)) {
			return getEngineName();
		}
		if (ScriptEngine.ENGINE_VERSION.equals(key)) {
			return getEngineVersion();
		}
		if (ScriptEngine.NAME.equals(key)) {
			return LANGUAGE_NAME;
		}
		if (ScriptEngine.LANGUAGE.equals(key)) {
			return getLanguageName();
		}
		if (ScriptEngine.LANGUAGE_VERSION.equals(key)) {
			return getLanguageVersion();
		}
		return null;
	}

	@Override
	public String getMethodCallSyntax(String obj, String m, String... args) {
		StringBuilder sb = new StringBuilder(obj).append('.').append(m).append('(');
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(args[i]);
		}
		return sb.append(')').toString();
	}

	@Override
	public String getOutputStatement(String toDisplay) {
		return "println('" + toDisplay.replace("\\", "\\\\").replace("'", "\\'") + "')";
	}

	@Override
	public String getProgram(String... statements) {
		StringBuilder sb = new StringBuilder();
		for (String s : statements) {
			sb.append(s).append(";\r\n");
		}
		return sb.toString();
	}

	@Override
	public LifeScriptEngine getScriptEngine() {
		return new LifeScriptEngine(this, Style.JAVA, Feature.CONTROL, Feature.TOOLKIT, Feature.OPERATOR, Feature.SQL);
	}

	public LifeScriptEngine getSimpleScriptEngine() {
		return new LifeScriptEngine(this, Style.JAVA, Feature.OPERATOR);
	}

}
