package kd.bos.isc.util.connector.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class ReturnsTest {

	private static Map<String, Object> page(int n) {
		Map<String, Object> m = new HashMap<>();
		m.put("n", n);
		return m;
	}

	private static Thread produce(Returns r, AtomicReference<Throwable> error) {
		Thread t = new Thread(() -> {
			try {
				r.setResult(page(1), true);
				r.setResult(page(2), false);
			} catch (Throwable e) {
				error.set(e);
			}
		});
		t.start();
		return t;
	}

	@Test
	void pagesWaitForTheClientAndStopWhenCanceled() throws Exception {
		Returns r = new Returns("a");
		assertNull(r.getResult());
		AtomicReference<Throwable> error = new AtomicReference<>();
		Thread t = produce(r, error);
		t.join(500);
		assertTrue(t.isAlive(), "the second page waits until the first is taken");
		Map<?, ?> first = (Map<?, ?>) r.getResult();
		assertEquals(Boolean.TRUE, first.get("$has_more"));
		assertEquals("a", first.get("$id"));
		assertEquals(Boolean.FALSE, ((Map<?, ?>) r.getResult()).get("$has_more"));
		t.join(2000);
		assertNull(error.get());

		Returns c = new Returns("b");
		t = produce(c, error);
		t.join(500);
		c.cancel();
		t.join(2000);
		assertTrue(!t.isAlive() && error.get() != null, "a canceled result ends its producer");
		c.setResult("late");
		assertNull(c.getResult());
	}
}
