/*
 * Checks that the script engine reports an unsupported call or operator through a RuntimeException
 * message, and how like and matches treat special characters.
 */
package kd.bos.isc.util.script.feature;

import static kd.bos.isc.util.script.feature.OperatorsTest.eval;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ErrorPathsTest {

	@Test
	void errorPathsOfEachGroup() {
		// An unknown member of the Date kit fails, and the message names both the kit and the
		// member.
		Exception e = assertThrows(RuntimeException.class, () -> eval("Date.foo(1)"));
		assertTrue(e.getMessage().contains("Date doesn't support foo"), e.getMessage());
		e = assertThrows(RuntimeException.class, () -> eval("not 1"));
		assertTrue(e.getMessage().contains("NOT 1 wasn't supported"), e.getMessage());
		// % is a wildcard only at either end; inside it is a plain character
		assertEquals(Arrays.asList(true, false), eval("['a%b' like 'a%b', 'axb' like 'a%b']"));
		// The pattern a?b is refused by matches whether it is quoted or in backticks; the first
		// message must contain the ?.
		e = assertThrows(RuntimeException.class, () -> eval("'ab' matches 'a?b'"));
		assertTrue(e.getMessage().contains("?"), e.getMessage());
		assertThrows(RuntimeException.class, () -> eval("'ab' matches `a?b`"));
	}
}
