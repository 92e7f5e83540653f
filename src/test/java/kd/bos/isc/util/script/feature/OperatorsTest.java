package kd.bos.isc.util.script.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.isc.util.script.Script;
import kd.bos.isc.util.script.context.ArrayContext;

class OperatorsTest {

	static Object eval(String script, Object... kv) {
		Map<String, Object> ctx = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			ctx.put((String) kv[i], kv[i + 1]);
		}
		return Script.compile(script).eval(ctx);
	}

	static Date date(int y, int m, int d) {
		return new GregorianCalendar(y, m - 1, d).getTime();
	}

	@Test
	void operatorsOnNumbersTextDatesAndCollections() {
		assertEquals(3, eval("1 + 2 * 3 - 4"));
		assertEquals(3.5, eval("7 / 2"));
		assertEquals(-1, eval("-7 % 3"));
		assertEquals(8.0, eval("2 ** 3"));
		assertEquals("a1", eval("'a' + 1"));
		assertNull(eval("null &+ 1"));
		assertEquals(7, eval("i++; ++i; i", "i", 5));
		assertEquals(4, eval("i--; i", "i", 5));
		assertEquals(2, eval("a[0]++; a[0]", "a", new ArrayContext(1)));
		assertEquals(Arrays.asList(1, 2, 3), eval("l ++= [3]; l", "l", new ArrayList<Object>(Arrays.asList(1, 2))));
		assertEquals(Arrays.asList(2), eval("l --= [1]; l", "l", new ArrayList<Object>(Arrays.asList(1, 2))));
		assertEquals(Arrays.asList(true, true, true), eval("[[1,2] == [1,2], 1 == '1', 'ABC' == 'abc']"));
		assertEquals(Arrays.asList(true, true, true, false), eval("['b' > 'a', 1 <= 1, null < 1, 1 != 1]"));
		assertEquals(Arrays.asList(true, true, true, true), eval("[[1,2,3] contains 2, 2 in [1,2], {a:1} contains 'a', 'abc' contains 'b']"));
		assertEquals(Arrays.asList(false, true, true, true), eval("[x is null, x is not null, '' is empty, x is Date]", "x", new Date()));
		assertEquals(Arrays.asList(true, true, true), eval("['abc' like 'a%', 'abc' matches 'a.c', 'abc' endsWith ['x', 'bc']]"));
		assertEquals(Arrays.asList(true, false, false), eval("['abc' like '%', x like 'a%', 'abc' like x]", "x", null));
		assertEquals(date(2024, 2, 29), eval("d + 1 Months", "d", date(2024, 1, 31)));
		assertEquals(date(2024, 2, 29), eval("d - 1 Days", "d", date(2024, 3, 1)));
		assertEquals(new HashSet<Object>(Arrays.asList(1, 2, 3)),
				eval("t + s", "t", new HashSet<Object>(Arrays.asList(1, 2)), "s", new HashSet<Object>(Arrays.asList(3))));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("a", 1);
		m.put("b", 2);
		assertEquals("{a=1, b=3, c=4}", eval("m + {b:3, c:4}", "m", m).toString());
		assertEquals("{b=2}", eval("m - ['a']", "m", m).toString());
	}

	@Test
	void subtractAndFallbackRules() {
		// null counts as nothing on either side, as with +
		assertEquals(5, eval("5 - null"));
		assertEquals(-5, eval("null - 5"));
		assertEquals("1 Days", eval("2 Days - 1 Days").toString());
		assertEquals(new HashSet<Object>(Arrays.asList(1, 3)), eval("s - t", "s", new HashSet<Object>(Arrays.asList(1, 2, 3)),
				"t", new HashSet<Object>(Arrays.asList(2))));
		// a list is worked element by element with a single value; other pairs are refused, naming the operator
		assertEquals(Arrays.asList("s1", "s2"), eval("'s' + [1, 2]"));
		Exception e = assertThrows(RuntimeException.class, () -> eval("'a' - 1"));
		assertTrue(e.getMessage().contains("java.lang.String - java.lang.Integer"), e.getMessage());
		// unary + sums a collection, an int[] is searched element by element
		assertEquals(6, eval("+[1, 2, 3]"));
		assertEquals(true, eval("a contains 2", "a", new int[] { 1, 2 }));
	}

	@Test
	void remainderAndConcatenationDoNotDependOnOperandKind() {
		// BigInteger.mod gave 2 here, while int gave -1
		assertEquals(BigInteger.valueOf(-1), eval("-7V % 3"));
		// a date or time span on the left concatenated only with the text on the left
		assertEquals("2024-01-31 00:00:00 x", eval("d + ' x'", "d", date(2024, 1, 31)));
		assertEquals("3 Days!", eval("3 Days + '!'"));
	}
}
