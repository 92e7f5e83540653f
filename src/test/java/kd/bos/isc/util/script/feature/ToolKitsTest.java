package kd.bos.isc.util.script.feature;

import static kd.bos.isc.util.script.feature.OperatorsTest.date;
import static kd.bos.isc.util.script.feature.OperatorsTest.eval;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.MessageDigest;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

import kd.bos.isc.util.script.data.BinaryString;
import kd.bos.isc.util.script.data.Range;

class ToolKitsTest {

	@Test
	void dateHashDynamicAndAesKits() throws Exception {
		assertEquals(date(2024, 2, 29), eval("Date('2024-02-29')"));
		assertEquals(Arrays.asList(true, true), eval("use Date; [now() is Date, today() == TODAY]"));
		assertEquals(Arrays.asList(date(2024, 2, 1), date(2024, 2, 29)), eval("use Date; [firstDay(d), lastDay(d)]", "d", date(2024, 2, 10)));
		assertEquals(date(2024, 2, 29), eval("use Date; DateAdd(d, 1, MONTH)", "d", date(2024, 1, 31)));
		assertEquals(Arrays.asList(2L, 1), eval("use Date; [DateDiff(d, DateAdd(d, 2 Months), MONTH), DatePart(d, QUARTER)]", "d", date(2024, 1, 31)));
		assertEquals("2024/01/31", eval("use Date; DateFormat(d, 'yyyy/MM/dd')", "d", date(2024, 1, 31)));
		assertEquals(true, eval("NOW in $THIS_MONTH"));
		assertEquals(true, eval("NOW + 3 Days > NOW"));
		assertEquals(Timestamp.valueOf("2024-01-01 10:00:00"), eval("T('2024-01-01 10:00:00')"));

		assertEquals("900150983cd24fb0d6963f7d28e17f72", eval("Hash.MD5('abc')"));
		assertEquals(Arrays.asList("a9993e364706816aba3e25717850c26c9cd0d89d",
				"ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", 891568578L),
				eval("use Hash; [SHA1('abc'), SHA256('abc'), CRC32('abc')]"));
		assertEquals(String.format("%096x", new java.math.BigInteger(1, MessageDigest.getInstance("SHA-384").digest("abc".getBytes("UTF-8")))),
				eval("Hash.SHA384('abc')"));
		assertEquals(Arrays.asList(kd.bos.isc.util.misc.Hash.mur("abc"), kd.bos.isc.util.misc.Hash.mur16("abc"),
				kd.bos.isc.util.misc.Hash.mur32("abc")), eval("use Hash; [MUR('abc'), MUR16('abc'), MUR32('abc')]"));
		assertEquals(new BinaryString(MessageDigest.getInstance("MD5").digest("abc".getBytes("UTF-8"))),
				eval("Hash.MD5(0x616263)"));
		String fox = "The quick brown fox jumps over the lazy dog";
		assertEquals(Arrays.asList("DE7C9B85B8B78AA6BC8A7A36F70A90701C9DB4D9",
				"f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8", "80070713463e7749b90c2dc24911e275"),
				eval("use Hash; [HMAC_SHA1(s, 'key'), HMAC_SHA256(s, 'key'), HmacMD5(s, 'key')]", "s", fox));
		Mac mac = Mac.getInstance("HmacSHA512");
		mac.init(new SecretKeySpec("key".getBytes("UTF-8"), "HmacSHA512"));
		assertArrayEquals(mac.doFinal(fox.getBytes("UTF-8")), ((BinaryString) eval("Hash.HmacSHA512(b, 'key')", "b",
				new BinaryString(fox.getBytes("UTF-8")))).getBytes());

		assertEquals(4, eval("use Dynamic; put('k', 3); get('k') + 1"));
		assertEquals("{p=1, q=2}", eval("use Dynamic; putAll({p:1, q:2}); getAll(m, ['p', 'q'])", "m",
				new java.util.TreeMap<String, Object>()).toString());

		byte[] plain = (byte[]) eval("AES.decrypt('CBC', 'PKCS5Padding', k, AES.encrypt('CBC', 'PKCS5Padding', k, 0x616263, k), k)",
				"k", new BinaryString(new byte[16]));
		assertArrayEquals("abc".getBytes("UTF-8"), plain);
	}

	@Test
	void dateRulesAndRanges() {
		Date d = date(2024, 6, 30);
		assertEquals(date(2024, 2, 29), eval("Date(2024, 2, 29)"));
		assertThrows(RuntimeException.class, () -> eval("Date('2023-02-29')"));
		assertThrows(RuntimeException.class, () -> eval("Date('2024-02-28x')"));
		// a range holds its last instant and nothing after it
		assertEquals(Arrays.asList(true, true, false), eval("[Date('2024-01-01') in $R(YEAR, 0, d), "
				+ "Date('2024-12-31 23:59:59.999') in $R(YEAR, 0, d), Date('2025-01-01') in $R(YEAR, 0, d)]", "d", d));
		// weeks start on Sunday: June 30 2024 is a Sunday, so last week ends on Saturday June 29
		Range week = (Range) eval("$R(WEEK, -1, d)", "d", d);
		assertEquals(Timestamp.valueOf("2024-06-23 00:00:00"), week.getLBound());
		assertEquals(Timestamp.valueOf("2024-06-29 23:59:59.999"), week.getUBound());
		// calendar units count the boundaries crossed, smaller units whole elapsed units
		assertEquals(Arrays.asList(1L, 1L, 23L), eval("use Date; [DateDiff(a, b, YEAR), DateDiff(a, b, DAY), "
				+ "DateDiff(a, b - 1 Hours + 1 Milliseconds, HOUR)]", "a", Timestamp.valueOf("2024-12-31 00:00:00"),
				"b", Timestamp.valueOf("2025-01-01 00:00:00")));
	}
}
