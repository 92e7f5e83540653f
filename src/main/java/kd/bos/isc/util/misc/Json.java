/*
 * Reads and writes JSON text. The reader takes characters through CharReader, whose single
 * pushback hands the character that ends a number or a word back to the caller, and gathers
 * strings, numbers and words in one shared CharBuffer. Objects become LinkedHashMaps in the
 * order written, arrays ArrayLists, whole numbers Integer or Long (BigDecimal beyond long), other
 * numbers BigDecimal. The writer turns maps, collections and arrays into objects and arrays,
 * byte[] into a hex string, dates into text and a Throwable into {"#message", "#stack_trace"}.
 */
package kd.bos.isc.util.misc;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.dt.i.Hex;
import kd.bos.isc.util.err.CommonError;
import kd.bos.isc.util.except.IscBizException;

public class Json {

	/**
	 * The text read by the connector servlet's callers; characters outside ASCII are written as
	 * they are.
	 */
	public static String toString(Object value) {
		return toString(value, false);
	}

	/**
	 * With ascii set, every character outside printable ASCII is written as \\uXXXX, so the text
	 * stays the same whatever charset the request body is sent in.
	 */
	public static String toString(Object value, boolean ascii) {
		StringBuilder json = new StringBuilder(256);
		write(value, json, ascii);
		return json.toString();
	}

	/**
	 * Appends value to json; the compact form has no indentation, so level (Json2's nesting
	 * depth) is not used.
	 */
	public static void toString(Object value, StringBuilder json, int level) {
		write(value, json, false);
	}

	/**
	 * Appends s as a quoted literal.
	 */
	public static void escape(String s, StringBuilder json) {
		escape(s, json, false);
	}

	public static boolean isSpace(char c) {
		return c == ' ' || c == '\t' || c == '\r' || c == '\n';
	}

	/**
	 * Returns null for null or blank text.
	 */
	public static Object toObject(String json) {
		if (json == null) {
			return null;
		}
		return toObject(new StringReader(json));
	}

	/**
	 * Reads one value and then only whitespace up to the end; the reader is left open. An empty
	 * text gives null.
	 */
	public static Object toObject(Reader reader) {
		CharReader in = new CharReader(reader);
		CharBuffer buffer = new CharBuffer();
		try {
			int c = skipSpace(in);
			if (c < 0) {
				return null;
			}
			Object value = readValue(in, c, buffer);
			c = skipSpace(in);
			if (c >= 0) {
				throw syntaxError(c);
			}
			return value;
		} catch (IOException e) {
			throw CommonError.INPUT_READER_FAILURE.wrap(e);
		}
	}

	private static int skipSpace(CharReader in) throws IOException {
		int c = in.read();
		while (c >= 0 && isSpace((char) c)) {
			c = in.read();
		}
		return c;
	}

	private static Object readValue(CharReader in, int c, CharBuffer buffer) throws IOException {
		switch (c) {
		case '{':
			return readMap(in, buffer);
		case '[':
			return readList(in, buffer);
		case '"':
			return readString(in, buffer);
		default:
			if (c == '-' || (c >= '0' && c <= '9')) {
				return readNumber(in, c, buffer);
			}
			return readWord(in, c, buffer);
		}
	}

	private static Map<String, Object> readMap(CharReader in, CharBuffer buffer) throws IOException {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		int c = skipSpace(in);
		if (c == '}') {
			return map;
		}
		for (;;) {
			if (c != '"') {
				throw syntaxError(c);
			}
			String key = readString(in, buffer);
			c = skipSpace(in);
			if (c != ':') {
				throw syntaxError(c);
			}
			map.put(key, readValue(in, skipSpace(in), buffer));
			c = skipSpace(in);
			if (c == '}') {
				return map;
			}
			if (c != ',') {
				throw syntaxError(c);
			}
			c = skipSpace(in);
		}
	}

	private static List<Object> readList(CharReader in, CharBuffer buffer) throws IOException {
		List<Object> list = new ArrayList<Object>();
		int c = skipSpace(in);
		if (c == ']') {
			return list;
		}
		for (;;) {
			list.add(readValue(in, c, buffer));
			c = skipSpace(in);
			if (c == ']') {
				return list;
			}
			if (c != ',') {
				throw syntaxError(c);
			}
			c = skipSpace(in);
		}
	}

	/**
	 * Called after the opening quote; reads through the closing one.
	 */
	private static String readString(CharReader in, CharBuffer buffer) throws IOException {
		buffer.clear();
		for (int c = in.read(); c != '"'; c = in.read()) {
			if (c < 0) {
				throw syntaxError(c);
			}
			if (c == '\\') {
				c = readEscape(in);
			}
			buffer.append((char) c);
		}
		return buffer.toString();
	}

	private static int readEscape(CharReader in) throws IOException {
		int c = in.read();
		switch (c) {
		case '"':
		case '\\':
		case '/':
			return c;
		case 'b':
			return '\b';
		case 'f':
			return '\f';
		case 'n':
			return '\n';
		case 'r':
			return '\r';
		case 't':
			return '\t';
		case 'u':
			int n = 0;
			for (int i = 0; i < 4; i++) {
				c = in.read();
				int d = Character.digit(c, 16);
				if (c < 0 || d < 0) {
					throw syntaxError(c);
				}
				n = (n << 4) + d;
			}
			return n;
		default:
			throw syntaxError(c);
		}
	}

	private static Object readNumber(CharReader in, int c, CharBuffer buffer) throws IOException {
		buffer.clear();
		boolean whole = true;
		for (; (c >= '0' && c <= '9') || c == '-' || c == '+' || c == '.' || c == 'e' || c == 'E'; c = in.read()) {
			whole = whole && (c == '-' || (c >= '0' && c <= '9'));
			buffer.append((char) c);
		}
		in.back(c);
		String s = buffer.toString();
		try {
			BigDecimal n = new BigDecimal(s);
			if (whole && n.toBigInteger().bitLength() < 64) {
				long l = n.longValue();
				if (l == (int) l) {
					return Integer.valueOf((int) l);
				}
				return Long.valueOf(l);
			}
			return n;
		} catch (NumberFormatException e) {
			throw syntaxError(s);
		}
	}

	/**
	 * true, false and null; any other bare word is an error.
	 */
	private static Object readWord(CharReader in, int c, CharBuffer buffer) throws IOException {
		buffer.clear();
		for (; (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'); c = in.read()) {
			buffer.append((char) c);
		}
		if (buffer.length() == 0) {
			throw syntaxError(c);
		}
		in.back(c);
		String s = buffer.toString();
		if ("true".equals(s)) {
			return Boolean.TRUE;
		}
		if ("false".equals(s)) {
			return Boolean.FALSE;
		}
		if ("null".equals(s)) {
			return null;
		}
		throw syntaxError(s);
	}

	private static IscBizException syntaxError(int c) {
		return syntaxError(c < 0 ? "EOF" : String.valueOf((char) c));
	}

	private static IscBizException syntaxError(String text) {
		return new IscBizException(String.format(
				ResManager.loadKDString("JSON格式不正确，遇到了意外的“%s”。", "Json_0", "bos-isc-util", new Object[0]), text));
	}

	private static void write(Object value, StringBuilder json, boolean ascii) {
		if (value == null) {
			json.append("null");
		} else if (value instanceof String) {
			escape((String) value, json, ascii);
		} else if (value instanceof Boolean) {
			json.append(value);
		} else if (value instanceof BigDecimal) {
			json.append(((BigDecimal) value).toPlainString());
		} else if (value instanceof Number) {
			json.append(value);
		} else if (value instanceof Map) {
			writeMap((Map<?, ?>) value, json, ascii);
		} else if (value instanceof Collection) {
			writeItems(((Collection<?>) value).iterator(), json, ascii);
		} else if (value instanceof byte[]) {
			escape(Hex.encode((byte[]) value), json, ascii);
		} else if (value instanceof Object[]) {
			writeItems(Arrays.asList((Object[]) value).iterator(), json, ascii);
		} else if (value.getClass().isArray()) {
			writeArray(value, json, ascii);
		} else if (value instanceof Date) {
			escape(formatDate((Date) value), json, ascii);
		} else if (value instanceof Throwable) {
			writeError((Throwable) value, json, ascii);
		} else {
			escape(value.toString(), json, ascii);
		}
	}

	/**
	 * Keys are written through String.valueOf, so a null key becomes "null".
	 */
	private static void writeMap(Map<?, ?> map, StringBuilder json, boolean ascii) {
		json.append('{');
		boolean first = true;
		for (Map.Entry<?, ?> e : map.entrySet()) {
			if (first) {
				first = false;
			} else {
				json.append(',');
			}
			escape(String.valueOf(e.getKey()), json, ascii);
			json.append(':');
			write(e.getValue(), json, ascii);
		}
		json.append('}');
	}

	private static void writeItems(Iterator<?> it, StringBuilder json, boolean ascii) {
		json.append('[');
		for (boolean first = true; it.hasNext(); first = false) {
			if (!first) {
				json.append(',');
			}
			write(it.next(), json, ascii);
		}
		json.append(']');
	}

	/**
	 * Arrays of primitives other than byte, e.g. boolean[] and int[].
	 */
	private static void writeArray(Object array, StringBuilder json, boolean ascii) {
		json.append('[');
		int length = Array.getLength(array);
		for (int i = 0; i < length; i++) {
			if (i > 0) {
				json.append(',');
			}
			write(Array.get(array, i), json, ascii);
		}
		json.append(']');
	}

	private static void writeError(Throwable e, StringBuilder json, boolean ascii) {
		Map<String, Object> map = new LinkedHashMap<String, Object>(4);
		map.put("#message", e.getMessage());
		map.put("#stack_trace", StringUtil.toString(e));
		writeMap(map, json, ascii);
	}

	/**
	 * java.sql.Date as yyyy-MM-dd, java.sql.Time as HH:mm:ss, any other date (Timestamp
	 * included) as yyyy-MM-dd HH:mm:ss.SSS.
	 */
	private static String formatDate(Date date) {
		String pattern;
		if (date instanceof java.sql.Date) {
			pattern = "yyyy-MM-dd";
		} else if (date instanceof java.sql.Time) {
			pattern = "HH:mm:ss";
		} else {
			pattern = "yyyy-MM-dd HH:mm:ss.SSS";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	private static void escape(String s, StringBuilder json, boolean ascii) {
		json.append('"');
		for (int i = 0, n = s.length(); i < n; i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				json.append("\\\"");
				break;
			case '\\':
				json.append("\\\\");
				break;
			case '\n':
				json.append("\\n");
				break;
			case '\r':
				json.append("\\r");
				break;
			case '\t':
				json.append("\\t");
				break;
			default:
				if (c < 0x20 || (ascii && c > 0x7e)) {
					json.append("\\u").append(Hex.encode(new byte[] { (byte) (c >> 8), (byte) c }));
				} else {
					json.append(c);
				}
			}
		}
		json.append('"');
	}
}
