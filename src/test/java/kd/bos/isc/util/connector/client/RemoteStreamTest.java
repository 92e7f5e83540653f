/*
 * Starts an IscHubServer that serves attachments 3 bytes at a time and logs in for a token on its
 * dispatcher URL. Ten bytes go up through RemoteOutputStream and come back through
 * RemoteInputStream by attachment id; a stream marked failed yields no attachment.
 */
package kd.bos.isc.util.connector.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.isc.util.bean.FileInfo;
import kd.bos.isc.util.connector.hub.IscHubServer;
import kd.bos.isc.util.connector.server.ConnectorCallback;
import kd.bos.isc.util.except.IscBizException;

/**
 * Attachments up to and back from the hub stand-in, which hands them out 3 bytes at a time.
 */
class RemoteStreamTest {

	private static IscHubServer hub;
	private static RemoteContext ctx;

	@BeforeAll
	static void start() throws Exception {
		// No hub data is needed here, so the last argument is null.
		hub = new IscHubServer(0, "admin", "pw", 3, null);
		hub.start();
		Map<String, String> login = new HashMap<>();
		login.put("user", "admin");
		login.put("password", "pw");
		login.put("accountId", "acc1");
		login.put("ierp_server_url", hub.getURL());
		// The token from logging in rides in the access_token query parameter of every call
		// through ctx.
		String url = hub.getURL() + "/kapi/app/iscb/IscServiceDispatcher?access_token=" + ConnectorCallback.getAccessToken(login);
		ctx = new AbstractRemoteContext() {
			@Override
			protected String getRemoteURL() {
				return url;
			}
		};
	}

	@AfterAll
	static void stop() {
		hub.stop();
	}

	@Test
	void uploadsInChunksAndReadsBack() throws Exception {
		byte[] bytes = new byte[10];
		for (int i = 0; i < bytes.length; i++) {
			// Values 250 to 255, then (byte) 256 to 259 wrap to 0 to 3, so read-back covers bytes
			// on both sides of the wrap.
			bytes[i] = (byte) (250 + i); // crosses 0xff
		}
		RemoteOutputStream out = new RemoteOutputStream(ctx, Collections.singletonMap(FileInfo.NAME, (Object) "a.bin"), 4);
		out.write(bytes);
		out.close();
		String id = out.getAttachmentId();
		assertNotNull(id);

		RemoteInputStream in = new RemoteInputStream(ctx, Collections.singletonMap(FileInfo.ATTACHID, (Object) id));
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		// read gives 0 to 255 for each byte and -1 at the end; served 3 at a time, the 10 bytes
		// arrive as 3, 3, 3 and 1.
		for (int b; (b = in.read()) >= 0;) {
			read.write(b);
		}
		in.close();
		assertArrayEquals(bytes, read.toByteArray());
		// Even after close, read keeps giving -1.
		assertEquals(-1, in.read());

		// Marked as failed: close drops the uploaded chunks instead of creating an attachment.
		RemoteOutputStream failed = new RemoteOutputStream(ctx, Collections.singletonMap(FileInfo.NAME, (Object) "b.bin"), 4);
		failed.write(bytes);
		failed.markError();
		failed.close();
		assertNull(failed.getAttachmentId());
		// An unknown attachment id fails already in the constructor.
		assertThrows(IscBizException.class,
				() -> new RemoteInputStream(ctx, Collections.singletonMap(FileInfo.ATTACHID, (Object) "missing")));
	}
}
