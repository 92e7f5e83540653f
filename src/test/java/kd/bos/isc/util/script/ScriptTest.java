/*
 * Exercises the Script facade end to end. compile turns text into a reusable Script, and eval runs
 * it against a map, an array or nothing. parseJson reads relaxed JSON from text, a reader or a
 * file, and the javax.script engine wraps the same compiler. The tests also cover writing through
 * a path with asSetter, the per-script timeout, and the compiled Program's constants, predicate
 * flag and breakpoints.
 */
package kd.bos.isc.util.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.script.Bindings;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.isc.util.script.data.BinaryString;
import kd.bos.isc.util.script.parser.Program;

class ScriptTest {

	/**
	 * Arguments alternate key then value, and each key must be a String.
	 */
	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Object eval(String script) {
		return Script.compile(script).eval();
	}

	@Test
	void evaluatesExpressions() {
		Map<String, Object> ctx = map("price", 3, "qty", 4, "a", map("b", 7), "list", Arrays.asList(1, 2, 3),
				"items", Arrays.asList(map("x", 0), map("x", 1), map("x", 2)));
		assertEquals(13, Script.compile("price * qty + 1").eval(ctx));
		// The literal's form picks its type: an L suffix gives Long, a decimal point BigDecimal,
		// an exponent double, and 0x a BinaryString of bytes.
		assertEquals(10L, eval("10L"));
		assertEquals(new BigDecimal("1.5"), eval("1.5"));
		assertEquals(2000.0, eval("2e3"));
		assertEquals(new BinaryString(new byte[] { (byte) 0xff }), eval("0xff"));
		assertNull(eval("null"));
		assertEquals(Boolean.TRUE, eval("true"));
		// Once a string is involved, + concatenates, so the integer 1 is appended as text.
		assertEquals("ab1", eval("'a' + \"b\" + 1"));
		assertEquals(7, Script.compile("a.b").eval(ctx));
		assertEquals(2, Script.compile("list[1]").eval(ctx));
		// @items{x>0} keeps the elements whose x is positive, and .x then maps them to their x
		// values.
		assertEquals(Arrays.asList(1, 2), Script.compile("@items{x>0}.x").eval(ctx));
		// Indexing the filtered list is zero-based, so [1] picks the second survivor, whose x is
		// 2.
		assertEquals(2, Script.compile("@items{x>0}[1].x").eval(ctx));
		assertEquals(7, Script.compile("@a.b").eval(ctx));
		// A path that does not exist resolves to null.
		assertNull(Script.compile("@a.price").eval(ctx));
		// Against an array, v0 and @1 both address elements by index, giving 2 + 3.
		assertEquals(5, Script.compile("v0 + @1").eval(new Object[] { 2, 3 }));
		// An index past the array, even one beyond int range, yields null.
		assertNull(Script.compile("@99999999999").eval(new Object[] { 2 }));
		assertEquals(9, eval("(1 + 2) * 3"));
		// Several statements return the last one's value, and both semicolons and newlines
		// separate them.
		assertEquals(3, eval("1; 2;\n 3"));
	}

	@Test
	void grammarErrorsNameTheScript() {
		String[] scripts = { "(1 + 2", "[1, 2)", "if (1) {1} else if (2) {2}" };
		for (String s : scripts) {
			RuntimeException e = assertThrows(RuntimeException.class, () -> Script.compile(s));
			assertTrue(e.getMessage().contains(s), e.getMessage());
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	void parsesJson(@TempDir Path dir) throws Exception {
		// Keys may be bare and strings single-quoted. Integers come out as Integer and decimals as
		// BigDecimal, and key order is kept.
		String text = "{a: 1, \"b\": [1, -2, {c: true}], d: null, e: 'x', f: -1.5}";
		Map<String, Object> m = (Map<String, Object>) Script.parseJson(text);
		assertEquals(Arrays.asList("a", "b", "d", "e", "f"), Arrays.asList(m.keySet().toArray()));
		assertEquals(Arrays.asList(1, -2, Collections.singletonMap("c", true)), m.get("b"));
		assertTrue(m.containsKey("d") && m.get("d") == null);
		assertEquals(new BigDecimal("-1.5"), m.get("f"));
		assertEquals(Arrays.asList(-5, "s"), Script.parseJson(new StringReader("[-5, 's']")));
		File f = dir.resolve("a.json").toFile();
		Files.write(f.toPath(), "{k: {n: []}}".getBytes(StandardCharsets.UTF_8));
		assertEquals(Collections.singletonMap("k", Collections.singletonMap("n", Collections.emptyList())),
				Script.parseJson(f));
		// A missing file gives null rather than throwing.
		assertNull(Script.parseJson(new File(dir.toFile(), "missing.json")));
	}

	@Test
	void servesJavaxScript() throws Exception {
		// The engine returns script results directly, and bindings passed to eval supply the
		// variables.
		LifeScriptEngine engine = new LifeScriptEngineFactory().getScriptEngine();
		assertEquals(3, engine.eval("1 + 2"));
		assertEquals(6, engine.compile("2 * 3").eval());
		Bindings b = engine.createBindings();
		b.put("y", 5);
		assertEquals(10, engine.eval("y * 2", b));
	}

	@Test
	@SuppressWarnings("unchecked")
	void setsPathsAndInspectsPrograms() {
		Map<String, Object> ctx = map("a", new HashMap<String, Object>());
		// asSetter writes to the place the path names, and a.b and @a.c both land in the same
		// nested map.
		Script.compile("a.b").asSetter().set(new LifeScriptContext(ctx), 5);
		Script.compile("@a.c").asSetter().set(new LifeScriptContext(ctx), 6);
		assertEquals(map("b", 5, "c", 6), ctx.get("a"));

		Script slow = Script.compile("Sleep(300); 1");
		// A 20 ms timeout interrupts the 300 ms sleep. The TimeoutException may arrive wrapped,
		// hence the walk to the root cause.
		slow.setTimeout(20);
		Throwable t = assertThrows(RuntimeException.class, slow::eval);
		while (t.getCause() != null) {
			t = t.getCause();
		}
		assertTrue(t instanceof TimeoutException, t.toString());

		// evalJson returns unresolved paths as themselves, and they print as written.
		assertEquals("a.b.c", String.valueOf(Script.compile("a.b.c").evalJson()));
		assertEquals("[x.y, 1]", String.valueOf(Script.compile("[x.y, 1]").evalJson()));

		Program p = Script.compile("a + 'x' + 1 > 2;\nb;").getProgram();
		List<Object> consts = Arrays.asList(p.getConsts());
		// The constants are the literals 'x', 1 and 2, each collected once, and their order is not
		// asserted.
		assertTrue(consts.size() == 3 && consts.containsAll(Arrays.asList("x", 1, 2)), consts.toString());
		// A script whose last statement is not a boolean test is not a predicate, while a lone
		// comparison or an is not null test is.
		assertFalse(p.isPredicate());
		assertTrue(Script.compile("a + 1 > 2").getProgram().isPredicate());
		assertTrue(Script.compile("a is not null").getProgram().isPredicate());
		// Breakpoints are attached and detached by line number.
		p.attachBreakpoint(2);
		assertEquals(Collections.singleton(2), p.collectBreakpoints());
		p.detachBreakpoint(2);
		assertTrue(p.collectBreakpoints().isEmpty());
	}
}
