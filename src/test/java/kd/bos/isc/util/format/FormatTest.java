/*
 * Checks the #{...} template language. parse compiles a template once, and translate renders it
 * against a map, a positional array or a script context. Templates use expressions and if/else and
 * for-each blocks, which can nest. A parsed Format can be reused, and its conditions are evaluated
 * on every translate rather than at parse time.
 */
package kd.bos.isc.util.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.isc.util.script.context.ArrayContext;

class FormatTest {

	/**
	 * Every test parses with an empty map as the second argument.
	 */
	private static Format parse(String template) {
		return Format.parse(template, new HashMap<String, Object>());
	}

	@Test
	void rendersExpressionsPositionalArgumentsMapsAndContexts() {
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("name", "Bob");
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("user", user);
		vars.put("n", 2);
		vars.put("none", null);
		assertEquals("Hi Bob, 3!", parse("Hi #{user.name}, #{n + 1}!").translate(vars));
		// null parts are dropped, #{} stays as written
		assertEquals("[] #{}", parse("[#{none}] #{}").translate(vars));
		assertEquals("", parse("#{none}").translate(vars));
		// With an array, #{0} and #{1} are indexes into it.
		assertEquals("x=A, y=B", parse("x=#{0}, y=#{1}").translate(new Object[] { "A", "B" }));
		// With an ArrayContext, v1 names the second value.
		assertEquals("B", parse("#{v1}").translate(new ArrayContext("A", "B")));
	}

	@Test
	void rendersIfElseAndForEachNested() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("a", 1);
		m.put("b", 2);
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("items", Arrays.asList("x", "y", "z"));
		vars.put("m", m);
		vars.put("flags", new boolean[] { true, false, true });
		vars.put("nums", Arrays.asList(1, null, 3));
		vars.put("none", null);
		vars.put("ok", true);
		// Inside a loop, index is 1-based and size is the element count, so three items give 1/3
		// through 3/3.
		assertEquals("1/3:x;2/3:y;3/3:z;", parse("#{for-each:items->it #{index}/#{size}:#{it};}").translate(vars));
		// Two names after the arrow bind key and value, and the LinkedHashMap keeps a before b.
		assertEquals("a=1;b=2;", parse("#{for-each:m->k,v #{k}=#{v};}").translate(vars));
		// Without an arrow, the collection's own name is rebound to each element in turn.
		assertEquals("xyz", parse("#{for-each:items #{items}}").translate(vars));
		// A null element renders as nothing, so 1, null, 3 gives 13.
		assertEquals("13", parse("#{for-each:nums->n #{n}}").translate(vars));
		// A null collection runs zero iterations.
		assertEquals("", parse("#{for-each:none #{none}}").translate(vars));
		// The first space after the if condition or the else colon only separates the body and is
		// not output. So the false middle flag renders just the dash.
		assertEquals("1-3", parse("#{for-each:flags->f #{if:f #{index}}#{else: -}}").translate(vars));
		Format f = parse("#{if:ok yes}#{else: no}");
		assertEquals("yes", f.translate(vars));
		// The same Format object re-evaluates ok on this translate.
		vars.put("ok", false);
		assertEquals("no", f.translate(vars));
	}

	@Test
	void rejectsUnbalancedBracesAndElseWithoutIf() {
		// An unclosed brace fails at parse time, and the message quotes the whole template.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> parse("Hi #{if:ok #{name}"));
		assertTrue(e.getMessage().contains("Hi #{if:ok #{name}"), e.getMessage());
		// An else with no matching if parses without error but fails when translated.
		Format f = parse("#{else: no}");
		assertThrows(UnsupportedOperationException.class, () -> f.translate(new HashMap<String, Object>()));
	}
}
