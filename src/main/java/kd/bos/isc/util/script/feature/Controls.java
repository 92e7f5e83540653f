/*
 * Registers the control statements (decisions, functions, lambdas, eval, use, synchronized,
 * #debug), the stream functions and the output and test helpers. IfElseAnalyzer joins each else
 * to its if, and "default" binds Analyzer.DEFAULT for switch2 and select2.
 */
package kd.bos.isc.util.script.feature;

import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.core.Analyzer;
import kd.bos.isc.util.script.core.Feature;
import kd.bos.isc.util.script.feature.control.advanced.Debug;
import kd.bos.isc.util.script.feature.control.advanced.DebugBuilder;
import kd.bos.isc.util.script.feature.control.advanced.Eval;
import kd.bos.isc.util.script.feature.control.advanced.Eval2;
import kd.bos.isc.util.script.feature.control.advanced.FunctionBuilder;
import kd.bos.isc.util.script.feature.control.advanced.Lamda;
import kd.bos.isc.util.script.feature.control.advanced.Synchronized;
import kd.bos.isc.util.script.feature.control.advanced.Use;
import kd.bos.isc.util.script.feature.control.decision.Case2;
import kd.bos.isc.util.script.feature.control.decision.Else;
import kd.bos.isc.util.script.feature.control.decision.IS_NULL;
import kd.bos.isc.util.script.feature.control.decision.If;
import kd.bos.isc.util.script.feature.control.decision.IfElseAnalyzer;
import kd.bos.isc.util.script.feature.control.decision.NULL_IF;
import kd.bos.isc.util.script.feature.control.decision.Select2;
import kd.bos.isc.util.script.feature.control.decision.Switch2;
import kd.bos.isc.util.script.feature.control.stream.Concat;
import kd.bos.isc.util.script.feature.control.stream.Each;
import kd.bos.isc.util.script.feature.control.stream.EachOperator;
import kd.bos.isc.util.script.feature.control.stream.Entries;
import kd.bos.isc.util.script.feature.control.stream.Filter;
import kd.bos.isc.util.script.feature.control.stream.Group;
import kd.bos.isc.util.script.feature.control.stream.GroupOperator;
import kd.bos.isc.util.script.feature.control.stream.Mapping;
import kd.bos.isc.util.script.feature.control.stream.Sort;
import kd.bos.isc.util.script.feature.control.stream.Split;
import kd.bos.isc.util.script.feature.control.stream.Streaming;
import kd.bos.isc.util.script.feature.misc.output.Print;
import kd.bos.isc.util.script.feature.misc.output.Println;
import kd.bos.isc.util.script.feature.misc.test.Require;
import kd.bos.isc.util.script.feature.misc.test.Sleep;

/**
 * Gives a LifeScriptEngine the control and stream elements in one apply call, one register call
 * per element, grouped as decision, advanced, stream and misc. Most elements are built fresh on
 * each call, while If.KEYWORD, Else.KEYWORD, IfElseAnalyzer.INS, Analyzer.DEFAULT,
 * DebugBuilder.WHEN and the two Sort.Mode constants go in as shared objects, so every engine that
 * applies this feature holds the same instances of those.
 */
public class Controls implements Feature {

	@Override
	public void apply(LifeScriptEngine se) {
		// decision; the keywords are the shared instances the parser and analyzer compare with ==
		se.register(If.KEYWORD);
		se.register(Else.KEYWORD);
		// The analyzer goes in as its shared INS object, like the two keywords before it, rather
		// than as a new instance.
		se.register(IfElseAnalyzer.INS);
		se.register(new Switch2());
		se.register(new Case2());
		se.register(new Select2());
		// This is the only entry registered under an explicit name. Switch2Evaluator spots a
		// default branch by key == Analyzer.DEFAULT, so binding any other object here would make
		// default compare as an ordinary key through Equals and never serve as the fallback
		// branch.
		se.register("default", Analyzer.DEFAULT);
		se.register(new IS_NULL());
		se.register(new NULL_IF());
		// advanced
		se.register(new Debug());
		// WHEN is a shared constant of DebugBuilder, registered beside Debug rather than built per
		// engine.
		se.register(DebugBuilder.WHEN);
		se.register(new Eval());
		se.register(new Eval2());
		se.register(new FunctionBuilder());
		se.register(new Lamda());
		se.register(new Synchronized());
		se.register(new Use());
		// stream
		se.register(new Each());
		se.register(new EachOperator());
		se.register(new Filter());
		se.register(new Mapping());
		se.register(new Sort());
		// The ASC and DESC modes of Sort are registered as elements of their own, apart from the
		// sort function above.
		se.register(Sort.Mode.ASC);
		se.register(Sort.Mode.DESC);
		se.register(new Group());
		se.register(new GroupOperator());
		se.register(new Concat());
		se.register(new Entries());
		se.register(new Split());
		se.register(new Streaming());
		// misc
		se.register(new Print());
		se.register(new Println());
		se.register(new Require());
		se.register(new Sleep());
	}

}
