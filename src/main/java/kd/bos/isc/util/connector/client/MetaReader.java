/*
 * Reads remote rows page by page. The first page arrives in the constructor's result map. When a
 * page runs out and $has_more is set, the next page is fetched through ctx.loadResult, passing the
 * previous result. count is the total reported by the first page only.
 */
package kd.bos.isc.util.connector.client;

import java.util.List;
import java.util.Map;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.io.ListAsReader;
import kd.bos.isc.util.io.ObjectReader;

class MetaReader implements ObjectReader<Map<String, Object>> {
	private boolean hasMore;
	private int count;
	private ListAsReader<Map<String, Object>> data;
	private Map<String, Object> result;
	private RemoteContext ctx;
	private volatile RuntimeException error;

	MetaReader(RemoteContext ctx, Map<String, Object> result) {
		this.ctx = ctx;
		this.result = result;
		this.hasMore = D.x(result.get("$has_more"));
		this.count = D.i(result.get("count"));
		this.data = new ListAsReader<Map<String, Object>>((List<Map<String, Object>>) result.get("data"));
	}

	@Override
	public int getTotalCount() {
		return count;
	}

	@Override
	public Map<String, Object> read() {
		Map<String, Object> item = data.read();
		if (item != null) {
			return item;
		}
		if (!hasMore) {
			return null;
		}
		if (error != null) {
			throw error;
		}
		try {
			result = (Map<String, Object>) ctx.loadResult(result);
			hasMore = D.x(result.get("$has_more"));
			data = new ListAsReader<Map<String, Object>>((List<Map<String, Object>>) result.get("data"));
			return read();
		} catch (Exception e) {
			RuntimeException err = error = D.e(e);
			throw err;
		}
	}

	@Override
	public void close() {
		if (hasMore) {
			hasMore = false;
			ctx.removeResult(result);
		}
	}
}
