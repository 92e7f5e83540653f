/*
 * Checks that StringUtil builds one message from a whole cause chain and uses the class name for
 * exceptions without a message. It also checks that stack traces render their causes, and that
 * strings are trimmed to a given length.
 */
package kd.bos.isc.util.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.isc.util.except.IscBizException;

class StringUtilTest {

	@Test
	void messagesOfTheCauseChainAndTrim() {
		Exception remote = new IllegalStateException("error_desc=未经授权的访问。");
		RuntimeException wrapped = new IscBizException("call failed", new RuntimeException(remote));
		String message = StringUtil.getMessage(wrapped);
		assertTrue(message.startsWith("call failed"), message);
		assertTrue(message.contains("error_desc=未经授权的访问。"), message);
		// With no message, the class name stands in.
		assertEquals(NullPointerException.class.getName(), StringUtil.getMessage(new NullPointerException()));
		assertTrue(StringUtil.toString(wrapped).contains("Caused by: java.lang.IllegalStateException"));

		assertNull(StringUtil.trim(null, 80));
		assertEquals("abc", StringUtil.trim("abc", 3));
		// trim cuts to the given length, and a string already at that length comes back unchanged.
		assertEquals("ab", StringUtil.trim("abc", 2));
		// IscBizException caps its message at 8000 characters, so a 9000-character message is cut.
		assertEquals(8000, new IscBizException(new String(new char[9000])).getMessage().length());
	}
}
