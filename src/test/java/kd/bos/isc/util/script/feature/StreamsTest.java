/*
 * Checks the script's stream functions in call form f(list, ...) and in member form list.f(...),
 * plus the each and => shorthands. In these, $ is the current element and $index its position.
 */
package kd.bos.isc.util.script.feature;

import static kd.bos.isc.util.script.feature.OperatorsTest.eval;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.isc.util.io.ObjectReader;

class StreamsTest {

	@Test
	void streamsInCallAndMemberForm() {
		assertEquals(Arrays.asList(false, true, true), eval("each [1, 2, 3] $ > 1"));
		assertEquals(Arrays.asList(2, 4, 6), eval("$ * 2 => [1, 2, 3]"));
		assertEquals(Arrays.asList(2, 3), eval("filter([1, 2, 3], $ > 1)"));
		assertEquals(Arrays.asList(2, 3), eval("[1, 2, 3].filter($index > 0)"));
		assertEquals("{1=2, 3=4}", eval("mapping([{a:1, b:2}, {a:3, b:4}], a, b)").toString());
		assertEquals(Arrays.asList(3, 2, 1), eval("[3, 1, 2].sort($, DESC)"));
		assertEquals("[{a=1}, {a=2}]", eval("sort([{a:2}, {a:1}], a)").toString());
		assertEquals("{1=[{a=1, b=2}, {a=1, b=3}], 2=[{a=2, b=4}]}",
				eval("group([{a:1, b:2}, {a:1, b:3}, {a:2, b:4}], a)").toString());
		// The Java literal holds two backslashes, which is the script's grouping operator; it
		// groups by a just as group does.
		assertEquals("{1=[{a=1}], 2=[{a=2}]}", eval("[{a:1}, {a:2}] \\\\ a").toString());
		assertEquals("1-2", eval("concat([{a:1}, {a:2}], a, '-')"));
		assertEquals(Arrays.asList("a", "b"), eval("entries({a:1, b:2}, key)"));
		assertEquals(Arrays.asList("a", "b"), eval("'a;b'.split(';')"));
		ObjectReader<?> r = (ObjectReader<?>) eval("streaming(2, 'x')");
		assertEquals(Arrays.asList("x", 2), Arrays.asList(r.read(), r.getTotalCount()));
	}
}
