/*
 * Checks that each data type turns loosely typed input into its own Java value through narrow or
 * forSave, such as text, wider or narrower numbers and hex strings. It also checks that the typed
 * collections convert every added element through their element type. Each assertion builds fresh
 * type instances, so no state is shared between cases.
 */
package kd.bos.isc.util.dt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.isc.util.dt.i.BinaryType;
import kd.bos.isc.util.dt.i.BooleanType;
import kd.bos.isc.util.dt.i.DateTimeType;
import kd.bos.isc.util.dt.i.DateType;
import kd.bos.isc.util.dt.i.DecimalType;
import kd.bos.isc.util.dt.i.DoubleType;
import kd.bos.isc.util.dt.i.Hex;
import kd.bos.isc.util.dt.i.IntegerType;
import kd.bos.isc.util.dt.i.LongType;
import kd.bos.isc.util.dt.i.StringType;
import kd.bos.isc.util.dt.i.TimeType;
import kd.bos.isc.util.except.IscBizException;

class DataTypeTest {

	@Test
	void numbersAndText() {
		assertEquals(42, new IntegerType().forSave("42"));
		// Blank text narrows to null for an integer type instead of failing to parse.
		assertNull(new IntegerType().narrow(" "));
		assertEquals(7L, new LongType().narrow(7));
		// BigDecimal.equals compares scale, so the result must be 0.1 with scale 1. That rules out
		// both the exact binary value of the double and a value padded to the declared scale of 2.
		assertEquals(new BigDecimal("0.1"), new DecimalType(18, 2).narrow(0.1d));
		// With -1 for precision and scale, the long passes through as a scale-0 value equal to 12.
		assertEquals(new BigDecimal("12"), new DecimalType(-1, -1).narrow(12L));
		assertEquals(2.5d, new DoubleType().narrow("2.5"));
		assertEquals(Boolean.TRUE, new BooleanType().narrow("YES"));
		// The empty string stays empty rather than turning into null.
		assertEquals("", new StringType(10, false).narrow(""));
		assertEquals("5", new StringType(-1, true).narrow(5));
	}

	@Test
	void datesAndTimesFromText() {
		assertEquals(java.sql.Date.valueOf("2024-03-05"), new DateType().narrow("2024-03-05 10:20:30"));
		assertEquals(Timestamp.valueOf("2024-03-05 10:20:30"), new DateTimeType().forSave("2024-03-05 10:20:30"));
		// A time without seconds gets zero seconds, and a full date-time keeps only its clock
		// part.
		assertEquals(Time.valueOf("10:20:00"), new TimeType().narrow("10:20"));
		assertEquals(Time.valueOf("10:20:30"), new TimeType().narrow("2024-03-05 10:20:30"));
		// Text that is not a time raises the module's business exception, not a parse exception.
		assertThrows(IscBizException.class, () -> new TimeType().narrow("25h"));
	}

	@Test
	void binaryAndHex() {
		// Hex text is read case-insensitively, so "01Ab" gives the bytes 0x01 and 0xAB.
		assertArrayEquals(new byte[] { 1, (byte) 0xAB }, (byte[]) new BinaryType(-1).narrow("01Ab"));
		// An odd-length string reads as if it had a leading zero: "abc" becomes 0x0a, 0xbc.
		assertArrayEquals(new byte[] { 0x0a, (byte) 0xbc }, Hex.decode("abc"));
		byte[] b = { 0, 15, 16, (byte) 0x80, -1 };
		// Encoding is lowercase with two digits per byte, so -1 prints as ff and 0x80 as 80.
		assertEquals("000f1080ff", Hex.encode(b));
		assertArrayEquals(b, Hex.decode(Hex.encode(b)));
		assertThrows(IllegalArgumentException.class, () -> Hex.decode("0g"));
	}

	@Test
	void typedCollectionsNarrowEachElement() {
		// Both add and addAll convert elements, so "2" and 3L become Integer while null stays
		// null.
		TypedArray list = new TypedArray(new IntegerType());
		list.add("1");
		list.addAll(Arrays.asList("2", 3L, null));
		assertEquals(Arrays.asList(1, 2, 3, null), list);
		// Duplicates are removed after conversion, so "1" and 1 collapse into one Integer, and
		// insertion order is kept.
		TypedSet set = new TypedSet(new IntegerType());
		set.addAll(Arrays.asList("1", 1, "2"));
		assertEquals(Arrays.asList(1, 2), Arrays.asList(set.toArray()));
	}
}
