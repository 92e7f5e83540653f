/*
 * Handles the "static" keyword: it evaluates the statement's second element in fresh bindings and
 * copies each resulting binding into the statement's context. If more elements follow, they are
 * rebuilt as an invocation statement, with references that now have a context value replaced by
 * that value. With exactly two elements it returns TRUE.
 */
package kd.bos.isc.util.script.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.script.ScriptException;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.script.LifeScriptContext;
import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.ScriptBinding;
import kd.bos.isc.util.script.Util;
import kd.bos.isc.util.script.core.PreHandler;
import kd.bos.isc.util.script.core.Reference;
import kd.bos.isc.util.script.core.Statement;
import kd.bos.isc.util.script.core.StatementBuilder;
import kd.bos.isc.util.script.core.StatementEnd;

public class Static implements PreHandler{

	@Override
	public String name() {
		return "static";
	}

	@Override
	public String toString() {
		return name();
	}

	@Override
	public Object eval(Statement statement) throws ScriptException {
		Object e = statement.get(1);
		// An unanalyzed Statement is analyzed first.
		Object target = (e instanceof Statement) ? ((Statement)e).analyze() : e;
		
		ScriptBinding bindings = ScriptBinding.getBindings();
		try{
			Util.eval(new LifeScriptContext(bindings), target);
			injectStaticData(statement.getContext(), bindings);
			return handleStatementTail(statement);
		}catch(Exception err){
			// Any failure, checked or not, is rethrown through D.e.
			throw D.e(err);
		}
	}
	
	private Object handleStatementTail(Statement statement) throws ScriptException{
		if(statement.length()==2){
			return Boolean.TRUE;
		}
		
		Map<String, Object> ctx=statement.getContext();
		List<Object> elements=new ArrayList<Object>(statement.length()-2);
		for(int i=2;i<statement.length();i++){
			elements.add(getElement(statement, i, ctx));
		}
		
		StatementEnd terminator=(StatementEnd) statement.terminator();
		LifeScriptEngine engine=statement.getEngine();
		return StatementBuilder.INVOCATION.build(engine, ctx, statement.line(), statement.column(), terminator, elements, statement.isBlock());
	}
	
	/**
	 * Resolves a Reference to its current context value, for example one set by the static part;
	 * otherwise the element is kept.
	 */
	private Object getElement(Statement statement, int i, Map<String, Object> ctx){
		Object e = statement.get(i);
		if(e instanceof Reference){
			Object value = ctx.get(((Reference)e).name());
			if(value!=null){
				return value;
			}
		}
		return e;
	}

	private static void injectStaticData(Map<String, Object> ctx,
			ScriptBinding bindings) {
		for(Map.Entry<String, Object> e:  bindings.entrySet()){
			ctx.put(e.getKey(), e.getValue());
		}
	}

}
