package kd.bos.isc.util.dt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.bos.isc.util.except.IscBizException;

class DTest {

	@Test
	void textAndNumbers() {
		assertEquals(0, D.i(null));
		assertEquals(300000, D.i("300000"));
		assertEquals(3, D.i(3.9d));
		assertEquals(5000000000L, D.l(new BigDecimal("5000000000")));
	}

	@Test
	void truth() {
		assertFalse(D.x(null));
		assertTrue(D.x("YES"));
		assertFalse(D.x("NO"));
		assertTrue(D.x("true"));
		assertTrue(D.x(2L));
		assertFalse(D.x(new BigDecimal("0.00")));
		assertTrue(D.x(0.5d));
		assertFalse(D.x(Boolean.FALSE));
	}

	@Test
	void timestamps() {
		assertNull(D.t(null));
		assertEquals(Timestamp.valueOf("2024-03-05 00:00:00"), D.t("2024-03-05"));
		assertEquals(Timestamp.valueOf("2024-03-05 10:20:00"), D.t("2024-03-05T10:20"));
		assertEquals(Timestamp.valueOf("2024-03-05 10:20:30.5"), D.t("2024-03-05 10:20:30.5"));
		assertEquals(new Timestamp(1000L), D.t(1000));
		assertEquals(new Timestamp(1000L), D.t(new Date(1000L)));
		IscBizException e = assertThrows(IscBizException.class, () -> D.t("03/05/2024"));
		assertEquals("DataTypeError_0", e.getCode());
	}

	@Test
	void exceptionsAndSleep() {
		IllegalStateException ise = new IllegalStateException("x");
		assertSame(ise, D.e(ise));
		assertSame(ise, D.e(new InvocationTargetException(ise)));
		IOException io = new IOException("io");
		RuntimeException r = D.e(io);
		assertTrue(r instanceof IscBizException);
		assertSame(io, r.getCause());
		assertThrows(StackOverflowError.class, () -> D.e(new StackOverflowError()));

		D.sleep(-5);
		Thread.currentThread().interrupt();
		IscBizException e = assertThrows(IscBizException.class, () -> D.sleep(1000));
		assertEquals("CommonError_21", e.getCode());
		assertTrue(Thread.interrupted());
	}
}
