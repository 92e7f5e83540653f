/*
 * Checks that canceling a Returns ends a thread that is handing it results, and that a result set
 * after the cancel is dropped.
 */
package kd.bos.isc.util.connector.server;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class ReturnsTest {

	@Test
	void cancelStopsTheProducer() throws Exception {
		Returns c = new Returns("b");
		AtomicReference<Throwable> error = new AtomicReference<>();
		Thread t = new Thread(() -> {
			try {
				c.setResult(new HashMap<String, Object>(), true);
				c.setResult(new HashMap<String, Object>(), false);
			} catch (Throwable e) {
				error.set(e);
			}
		});
		t.start();
		// Waits so that the producer has reached its second setResult before cancel; the assertion
		// needs the producer to end by throwing.
		t.join(500);
		c.cancel();
		t.join(2000);
		assertTrue(!t.isAlive() && error.get() != null, "a canceled result ends its producer");
		c.setResult("late");
		assertNull(c.getResult());
	}
}
