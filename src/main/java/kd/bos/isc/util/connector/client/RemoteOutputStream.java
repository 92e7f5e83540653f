/*
 * Uploads an attachment in pieces. Bytes collect in a buffer, and each full buffer or flush is
 * sent as a save_partial_content chunk tagged with a random taskId and a rising index. close then
 * sends create_attachment for that taskId and keeps the returned id. If markError was called,
 * close instead asks the server to remove the task's data.
 */
package kd.bos.isc.util.connector.client;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kd.bos.isc.util.io.AbstractOutputStream;

public class RemoteOutputStream extends AbstractOutputStream {

	/**
	 * 4 MiB, the largest buffer and therefore the largest chunk sent.
	 */
	private static final int MAX_SIZE = 4 * (1 << 20);

	private RemoteContext ctx;
	private Map<String, Object> fileInfo;
	private byte[] buffer;
	private int count;
	private String taskId = UUID.randomUUID().toString().replace("-", "");
	private int index;
	private String attachmentId;
	private boolean isError = false;

	/**
	 * size must be positive and is capped at MAX_SIZE, so a request for 10 MiB gets a 4 MiB
	 * buffer.
	 */
	public RemoteOutputStream(RemoteContext ctx, Map<String, Object> fileInfo, int size) {
		this.ctx = ctx;
		this.fileInfo = fileInfo;
		if (size <= 0) {
			throw new IllegalArgumentException("Buffer size <= 0");
		}
		size = Math.min(MAX_SIZE, size);
		this.buffer = new byte[size];
	}

	@Override
	public void write(int b) throws IOException {
		// The buffer is sent only when one more byte arrives after it fills, or at flush or close,
		// so a chunk is never empty.
		if (count >= buffer.length) {
			flushBuffer();
		}
		buffer[count++] = (byte) b;
	}

	private void flushBuffer() throws IOException {
		if (count > 0) {
			savePartialContent();
			count = 0;
		}
	}

	private void savePartialContent() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("command", "save_partial_content");
		params.put("taskId", taskId);
		// index rises before it is sent, so the first chunk carries 1.
		index++;
		params.put("index", index);
		params.put("chunk", subBytes(buffer, 0, count));
		ctx.invoke(params);
	}

	private static byte[] subBytes(byte[] src, int begin, int length) {
		// A full buffer is passed without copying. A partial one is copied to its exact length, so
		// 100 buffered bytes give a 100-byte chunk.
		if (length == src.length) {
			return src;
		}
		byte[] bs = new byte[length];
		System.arraycopy(src, begin, bs, 0, length);
		return bs;
	}

	@Override
	public void flush() throws IOException {
		flushBuffer();
	}

	@Override
	public void close() throws IOException {
		if (!isError) {
			flushBuffer();
			this.attachmentId = createAttachment();
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("$id", taskId);
			ctx.removeResult(params);
		}
	}

	private String createAttachment() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("command", "create_attachment");
		params.put("fileInfo", fileInfo);
		params.put("taskId", taskId);
		return (String) ctx.invoke(params);
	}

	/**
	 * Stays null until close finishes without an error mark.
	 */
	@Override
	public String getAttachmentId() {
		return attachmentId;
	}

	@Override
	public void markError() {
		this.isError = true;
	}
}
