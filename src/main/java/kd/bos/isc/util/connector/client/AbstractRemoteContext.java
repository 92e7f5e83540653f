/*
 * Base remote context that sends every call over HTTP to the URL a subclass supplies, asking for
 * that URL again on each call. Version and key are not supported here and throw.
 */
package kd.bos.isc.util.connector.client;

import java.util.Map;

import kd.bos.isc.util.misc.NetUtil;

public abstract class AbstractRemoteContext implements RemoteContext {
	protected abstract String getRemoteURL();

	@Override
	public double getVersion() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getKey() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Sends params asynchronously through NetUtil. loadResult and removeResult later fetch or
	 * discard the rest of that result at the same URL.
	 */
	@Override
	public Object invoke(Map<String, Object> params) {
		String url = getRemoteURL();
		return NetUtil.asyncHttpInvoke(url, params);
	}

	@Override
	public Object loadResult(Object result) {
		String url = getRemoteURL();
		return NetUtil.loadResult(url, result);
	}

	@Override
	public void removeResult(Map<String, Object> result) {
		String url = getRemoteURL();
		NetUtil.removeResult(url, result);
	}
}
