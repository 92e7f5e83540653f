/*
 * Streams an attachment from the remote side in hex-encoded chunks. The constructor sends
 * retrieve_attachment and keeps the first chunk. read decodes bytes from the current chunk and
 * fetches more through loadResult while $has_more is set. Each chunk's byte count comes from its
 * length field, not from the decoded array. close releases the remaining result only if markError
 * was called first.
 */
package kd.bos.isc.util.connector.client;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.dt.i.Hex;
import kd.bos.isc.util.io.AbstractInputStream;

public class RemoteInputStream extends AbstractInputStream {

	private RemoteContext ctx;
	private Map<String, Object> fileInfo;
	private byte[] data;
	private boolean hasMore;
	private int pos;
	private int count;
	private Map<String, Object> result;
	private boolean isError = false;

	public RemoteInputStream(RemoteContext ctx, Map<String, Object> fileInfo) {
		this.ctx = ctx;
		this.fileInfo = fileInfo;
		result = retrievePartialContent();
		String dataStr = D.s(result.get("data"));
		this.data = dataStr != null ? Hex.decode(dataStr) : null;
		this.count = D.i(result.get("length"));
		this.hasMore = D.x(result.get("$has_more"));
	}

	@Override
	public int read() {
		return readByte();
	}

	@Override
	public void close() throws IOException {
		if (isError && hasMore) {
			ctx.removeResult(result);
		}
	}

	/**
	 * When no chunk is held and more remain, the next chunk is loaded and read retries. A chunk
	 * without a data field leaves data null, so it is skipped. Returns -1 only when no data is
	 * held and $has_more is false.
	 */
	private int readByte() {
		if (data != null) {
			return innerReadByte();
		}
		if (!hasMore) {
			return -1;
		}
		loadNextChunk();
		return readByte();
	}

	/**
	 * Masking keeps bytes in 0..255, so a 0xFF byte returns 255 rather than the end-of-stream -1.
	 * When pos reaches count, the chunk is dropped and reading moves on.
	 */
	private int innerReadByte() {
		if (pos < count) {
			return data[pos++] & 0xFF;
		}
		data = null;
		return readByte();
	}

	/**
	 * pos is reset only here, and load failures are rethrown unchecked through D.e.
	 */
	private void loadNextChunk() {
		try {
			this.result = (Map<String, Object>) ctx.loadResult(result);
			this.hasMore = D.x(result.get("$has_more"));
			String dataStr = D.s(result.get("data"));
			this.data = dataStr != null ? Hex.decode(dataStr) : null;
			this.count = D.i(result.get("length"));
			this.pos = 0;
			return;
		} catch (Exception e) {
			throw D.e(e);
		}
	}

	private Map<String, Object> retrievePartialContent() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("command", "retrieve_attachment");
		params.put("fileInfo", fileInfo);
		return (Map<String, Object>) ctx.invoke(params);
	}

	@Override
	public void markError() {
		this.isError = true;
	}

}
