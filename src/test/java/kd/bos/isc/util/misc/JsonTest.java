package kd.bos.isc.util.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.isc.util.except.IscBizException;

class JsonTest {

	@Test
	@SuppressWarnings("unchecked")
	void parsesAndWritesBackAndPrettyPrints() {
		String text = " {\"s\":\"a\\\"b\\\\c\\n\\u4e2d/\\/\",\"n\":[1,-2,3000000000,12345678901234567890,1.5,2.5e-1],"
				+ "\"t\":true,\"f\":false,\"z\":null,\"o\":{\"e\":[],\"m\":{}}} ";
		Map<String, Object> map = (Map<String, Object>) Json.toObject(text);
		assertEquals("a\"b\\c\n中//", map.get("s"));
		assertEquals(Arrays.asList(1, -2, 3000000000L, new BigDecimal("12345678901234567890"), new BigDecimal("1.5"),
				new BigDecimal("2.5e-1")), map.get("n"));
		assertEquals(Arrays.asList("s", "n", "t", "f", "z", "o"), Arrays.asList(map.keySet().toArray()));
		assertTrue(map.containsKey("z") && map.get("z") == null && map.get("f") == Boolean.FALSE);

		String back = Json.toString(map);
		assertEquals("{\"s\":\"a\\\"b\\\\c\\n中//\",\"n\":[1,-2,3000000000,12345678901234567890,1.5,0.25],"
				+ "\"t\":true,\"f\":false,\"z\":null,\"o\":{\"e\":[],\"m\":{}}}", back);
		assertEquals(map, Json.toObject(new StringReader(back)));
		assertEquals(back.replace("中", "\\u4e2d"), Json.toString(map, true));

		Map<String, Object> small = new LinkedHashMap<>();
		small.put("a", 1);
		small.put("b", Arrays.asList(1, "x"));
		String pretty = Json2.toString(small);
		assertEquals("\r\n\t{\r\n\t\t\"a\":1,\r\n\t\t\"b\":[\r\n\t\t\t1,\r\n\t\t\t\"x\"\r\n\t\t]\r\n\t}", pretty);
		assertEquals(small, Json.toObject(pretty));
	}

	@Test
	@SuppressWarnings("unchecked")
	void writesSpecialTypes() {
		Map<String, Object> headers = new HashMap<>();
		headers.put(null, Arrays.asList("HTTP/1.1 500"));
		assertEquals("{\"null\":[\"HTTP/1.1 500\"]}", Json.toString(headers));

		assertEquals("\"00ff10\"", Json.toString(new byte[] { 0, -1, 16 }).toLowerCase());
		assertEquals("[[true,false],[1,2],[\"x\",null],\"\\u0001\"]",
				Json.toString(Arrays.asList(new boolean[] { true, false }, new int[] { 1, 2 }, new Object[] { "x", null }, "\u0001")));
		assertEquals("[\"2024-01-02 03:04:05.006\",\"2024-01-02\",\"03:04:05\"]",
				Json.toString(new Object[] { Timestamp.valueOf("2024-01-02 03:04:05.006"),
						java.sql.Date.valueOf("2024-01-02"), java.sql.Time.valueOf("03:04:05") }));

		Map<String, Object> err = (Map<String, Object>) Json.toObject(Json.toString(new IllegalStateException("bad \"x\"")));
		assertEquals("bad \"x\"", err.get("#message"));
		assertTrue(((String) err.get("#stack_trace")).startsWith("java.lang.IllegalStateException: bad \"x\""));
		assertTrue(Json.toString(new RuntimeException()).startsWith("{\"#message\":null,\"#stack_trace\":"));
	}

	@Test
	void rejectsMalformedText() {
		assertNull(Json.toObject((String) null));
		assertNull(Json.toObject(" \r\n"));
		List<String> bad = Arrays.asList("{\"a\":1", "{a:1}", "[1,]", "[1 2]", "\"abc", "\"\\x\"", "\"\\u12g4\"", "tru", "1-2", "{} x",
				"-", "'a'");
		for (String text : bad) {
			assertThrows(IscBizException.class, () -> Json.toObject(text), text);
		}
	}
}
