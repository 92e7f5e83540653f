/*
 * Wraps `HttpURLConnection` for text and byte-stream HTTP calls, and adds helpers for local host
 * lookup, addresses and a process server id. Every request runs openConnection, setHeader, the
 * decorator's beforeSubmit, sendRequest and handleResponse in that order. The whole sequence runs
 * inside a `TraceManager` task when tracing is on for the URL. Any status outside 200–399 becomes
 * an exception built from the error body. JSON calls go through httpInvoke, then checkError
 * unwraps success envelopes or throws. The async variants poll the same URL with get_result until
 * the "$keep-waiting" entry stops passing `D.x`.
 */
package kd.bos.isc.util.misc;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.data.Null;
import kd.bos.isc.util.db.DbUtil;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.err.CommonError;
import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.script.Script;
import kd.bos.isc.util.script.encoding.Hex;
import kd.bos.isc.util.script.misc.log.LoggerFactory;
import kd.bos.isc.util.trace.TraceManager;
import kd.bos.isc.util.trace.TraceOutput;
import kd.bos.isc.util.trace.TraceTask;

/**
 * Stateless utility: the only mutable static is serverId, set once in the static initializer.
 */
public class NetUtil {
	/**
	 * 用于在目标连接上做一些装饰性的工作，主要是在提交请求前添加所需的参数，或在执行之后做相关的收尾工作。
	 */
	public interface ConnectionDecorator {
		/**
		 * 在连接提交之前进行装饰，以便设置连接的相关属性。
		 * 
		 * @param http
		 */
		void beforeSubmit(HttpURLConnection http);

		/**
		 * 在连接提交完成后进行装饰，以便读取与连接相关的状态或其他相关信息。
		 * 
		 * @param http
		 */
		void afterSubmit(HttpURLConnection http);

		/**
		 * No-op decorator; passing null instead has the same effect, because beforeSubmit and
		 * afterSubmit below skip a null callback.
		 */
		ConnectionDecorator NONE = new ConnectionDecorator() {

			@Override
			public void beforeSubmit(HttpURLConnection http) {
			}

			@Override
			public void afterSubmit(HttpURLConnection http) {
			}
		};
	}

	private static String serverId;
	/**
	 * Read from the net_timeout system property, default 300000, and handed to setHeader, which
	 * uses it as milliseconds for both the connect and read timeouts.
	 */
	public static final int TIMEOUT = D.i(System.getProperty("net_timeout", "300000"));
	private static final String DEFAULT_CHARSET_STR = "UTF-8";
	private static final Charset DEFAULT_CHARSET = Charset.forName(DEFAULT_CHARSET_STR);

	private static final String SUCCESS_STR = "success";
	private static final String ERROR_CODE_STR = "errorCode";

	static {
		try {
			// The runtime name is split at the first "@"; only the part before it is kept, and the
			// host part is replaced by the local IP address.
			RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
			String name = runtime.getName(); // format: "pid@hostname"
			serverId = InetAddress.getLocalHost().getHostAddress();
			if (name.contains("@")) {
				serverId = name.substring(0, name.indexOf('@')) + '@' + serverId;
			}
			// Keeps the first 20 chars, a "*", and the last 29 chars, so the result is exactly 50;
			// e.g. a 60-char id keeps [0,20) + "*" + [31,60).
			if (serverId.length() > 50) {
				serverId = serverId.substring(0, 20) + "*" + serverId.substring(serverId.length() - 50 + 21);
			}
		} catch (Throwable e) {
			// Catching Throwable means class-loading never fails on a host lookup problem.
			serverId = "127.0.0.1";
		}
		// Only when this environment variable is set, the JDK's private static list of allowed
		// request methods is edited by reflection.
		if(System.getenv("HTTP_TRACE_REPLACED_AS_PATCH") != null) {
			try {
				Field f = HttpURLConnection.class.getDeclaredField("methods");
				f.setAccessible(true);
				String[] methods = (String[]) f.get(null);
				// Swaps the "TRACE" entry for "PATCH" in place, so setRequestMethod later accepts
				// PATCH but rejects TRACE; only the first match is replaced.
				for(int i = 0; i < methods.length; i++) {
					if ("TRACE".equals(methods[i])) {
						methods[i] = "PATCH";
						break;
					}
				}
			} catch (Throwable e) {
				// Failure is only logged; the class still loads and PATCH stays rejected by
				// setRequestMethod.
				LoggerFactory.REF.get().getLogger(NetUtil.class).error("REPLACE_TRACE_AS_PATCH_FAILED", e);
			}
		}
	}

	public static String getServerId() {
		return serverId;
	}

	/**
	 * 获取本地主机信息
	 * 
	 * @return
	 */
	public static String getLocalHost() {
		// `InetAddress.toString` yields "hostname/address", unlike getLocalAddress, which returns
		// only the address.
		try {
			return InetAddress.getLocalHost().toString();
		} catch (UnknownHostException e) {
			throw CommonError.LOCAL_HOST_LOOKUP_ERROR.wrap(e);
		}
	}

	/**
	 * 获取IP地址
	 * 
	 * @return
	 */
	public static String getLocalAddress() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			throw CommonError.LOCAL_HOST_LOOKUP_ERROR.wrap(e);
		}
	}

	/**
	 * Collects every address of every interface, loopback and IPv6 included, in enumeration order.
	 */
	public static List<String> getIpAddresses() {
		try {
			List<String> list = new ArrayList<>();
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface ni = en.nextElement();
				Enumeration<InetAddress> en2 = ni.getInetAddresses();
				while (en2.hasMoreElements()) {
					InetAddress ia = en2.nextElement();
					list.add(ia.getHostAddress());
				}
			}
			return list;
		} catch (Throwable e) {
			// Any failure, even mid-enumeration, discards the partial list and returns an empty
			// one.
			return new ArrayList<>();
		}
	}

	/**
	 * 获取本地主机
	 * 
	 * @return
	 */
	public static InetAddress getLocalInetAddress() {
		try {
			return InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw CommonError.LOCAL_HOST_LOOKUP_ERROR.wrap(e);
		}
	}

	/**
	 * 根据主机名、IP地址获取主机
	 * 
	 * @param name
	 * @return
	 */
	public static InetAddress getInetAddress(String name) {
		try {
			return InetAddress.getByName(name);
		} catch (UnknownHostException e) {
			throw CommonError.UNKNOWN_HOST_ERROR.create(e, name);
		}
	}

	/**
	 * Any exception from the three-argument call is passed to `D.e`, and its result is thrown.
	 */
	public static Object asyncHttpInvoke(String url, Object data) {
		try {
			return asyncHttpInvoke(url, data, null);
		} catch (Exception e) {
			throw D.e(e);
		}
	}

	/*
	 * 异步化调用远程方法
	 */
	public static Object asyncHttpInvoke(String url, Object data, ConnectionDecorator decorator) {
		// Always uses UTF-8; a non-Map response, such as a parsed list or scalar, skips the async
		// checks entirely.
		Object result = httpInvoke(url, data, DEFAULT_CHARSET_STR, decorator);
		if (!(result instanceof Map)) {
			return result;
		}
		return handleAsyncResult(url, (Map<?, ?>) result);
	}

	/**
	 * checkError may throw or unwrap the envelope first, so the "$keep-waiting" test sees the
	 * inner data map when the server used the success envelope.
	 */
	private static Object handleAsyncResult(String url, Map<?, ?> result) {
		Object returns = checkError(result);
		if (!(returns instanceof Map)) {
			return returns;
		}
		result = (Map<?, ?>) returns;
		if (D.x(result.get("$keep-waiting"))) {
			// A fixed 5 s pause before the first poll, on top of the growing waits in
			// checkMaxLimit.
			D.sleep(5000);
			return loadResult(url, result);
		}
		return result;
	}

	/**
	 * The result must be a Map carrying "$id"; each loop replaces it with the newest response, so
	 * the next poll reuses the id returned by the server.
	 */
	public static Object loadResult(String url, Object result) {
		int count = 0;
		do {
			result = tryLoadResult(url, (Map<?, ?>) result);
			if (!(result instanceof Map)) {
				return result;
			}
			if (!D.x(((Map<?, ?>) result).get("$keep-waiting"))) {
				return result;
			}
			// The incremented count must be stored back, or the limit would never be reached.
			count = checkMaxLimit(count, url);
		} while (true);
	}

	/**
	 * Throws on the 20th call, before sleeping. Waits are 6 s, 12 s … 114 s for counts 1–19, so 20
	 * get_result requests span about 19 minutes plus the initial 5 s.
	 */
	private static int checkMaxLimit(int count, String url) {
		count++;
		if (count >= 20) {
			throw new IscBizException(String.format(ResManager.loadKDString("尝试20次仍然无法获取到执行结果，请检查目标服务器的线程是否存在阻塞。url=%s",
					"NetUtil_4", "bos-isc-util", new Object[0]), trim(url)));
		}
		// Linear backoff: count 3 sleeps 18000 ms.
		sleepSeconds(count);
		return count;
	}

	private static void sleepSeconds(int count) {
		D.sleep(count * 6000);
	}

	/**
	 * Sends {"command":"get_result","$id":…} through the plain httpInvoke, so envelope errors
	 * surface through checkError here.
	 */
	private static Object tryLoadResult(String url, Map<?, ?> map) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("command", "get_result");
		params.put("$id", map.get("$id"));
		Object result = httpInvoke(url, params, DEFAULT_CHARSET_STR);
		return checkError(result);
	}

	/**
	 * Fire-and-forget cleanup: the response is discarded, and only transport or parse errors
	 * propagate, through `D.e`.
	 */
	public static void removeResult(String url, Map<String, Object> result) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("command", "remove_result");
		params.put("$id", result.get("$id"));
		try {
			httpInvoke(url, params, DEFAULT_CHARSET_STR);
		} catch (Exception e) {
			throw D.e(e);
		}
	}

	public static String httpRead(String url, String charset) {
		return httpRead(url, charset, NetUtil.TIMEOUT);
	}

	public static String httpRead(String url, String charset, int timeout) {
		// A null body with "GET" sends no payload; readText consumes and closes the reader.
		Reader reader = httpAccess(url, null, charset, null, "GET", timeout);
		try {
			return readText(reader);
		} finally {
			DbUtil.close(reader);
		}
	}

	/**
	 * The caller owns the returned Reader and must close it.
	 */
	public static Reader httpGet(String url, String charset) {
		return httpAccess(url, null, charset, null, "GET", NetUtil.TIMEOUT);
	}

	public static Reader httpGet(String url, String charset, ConnectionDecorator decorator) {
		return httpAccess(url, null, charset, decorator, "GET", NetUtil.TIMEOUT);
	}

	public static Object httpInvoke(String url) {
		return httpInvoke(url, null);
	}

	/**
	 * Any exception is passed to `D.e` and its result thrown, so callers get whatever `D.e`
	 * produces.
	 */
	public static Object httpInvoke(String url, Object data) {
		try {
			return httpInvoke(url, data, DEFAULT_CHARSET_STR);
		} catch (Exception e) {
			throw D.e(e);
		}
	}

	public static Object httpInvoke(String url, Object data, String charset) {
		return httpInvoke(url, data, charset, null);
	}

	/**
	 * The method is passed as null, so sendRequest picks POST when data is non-null and GET when
	 * it is null.
	 */
	public static Reader httpPost(String url, String data, String charset) {
		return httpPost(url, data, charset, null);
	}

	public static Reader httpPost(String url, String data) {
		return httpPost(url, data, DEFAULT_CHARSET_STR);
	}

	/**
	 * 调用远程方法
	 * 
	 * @param url      远程方法所在的URL。
	 * @param data     请求数据。
	 * @param charset  字符集。
	 * @param callback 请求收尾工作
	 * @return
	 */
	public static Object httpInvoke(String url, Object data, String charset, ConnectionDecorator callback) {
		// Serialises data with `Json.toString(data, true)`, posts it, reads the whole body, then
		// parses it; the error text carries the full raw body to aid diagnosis.
		String json = Json.toString(data, true);
		Reader reader = httpPost(url, json, charset, callback);
		String text = readText(reader);
		try {
			return Script.parseJson(text);
		} catch (Exception e) {
			throw new IscBizException(
					String.format(ResManager.loadKDString("JSON解析发生异常，原文本是：%s", "NetUtil_5", "bos-isc-util", new Object[0]), text),
					e);
		}
	}

	/**
	 * 请求远程方法并获取执行结果。 HTTP METHOD=POST。
	 * 
	 * @param url      远程方法所在的URL。
	 * @param data     请求数据。
	 * @param charset  字符集。
	 * @param callback 请求收尾工作
	 * @return 返回服务器端返回的数据。
	 */
	public static Reader httpPost(String url, String data, String charset, ConnectionDecorator callback) {
		// A null method lets sendRequest choose POST or GET from whether data is null.
		return httpAccess(url, data, charset, callback, null, NetUtil.TIMEOUT);
	}

	/**
	 * 请求远程方法并获取执行结果。 HTTP METHOD=PUT。
	 * 
	 * @param url      远程方法所在的URL。
	 * @param data     请求数据。
	 * @param charset  字符集。
	 * @param callback 请求收尾工作
	 * @return 返回服务器端返回的数据。
	 */
	public static Reader httpPut(String url, String data, String charset, ConnectionDecorator callback) {
		return httpAccess(url, data, charset, callback, "PUT", NetUtil.TIMEOUT);
	}

	public static Reader httpAccess(String url, String data, String charset, ConnectionDecorator callback,
			String method) {
		return httpAccess(url, data, charset, callback, method, NetUtil.TIMEOUT);
	}

	/**
	 * The tracing decision is made per URL, so the same call may be traced for one endpoint and
	 * not another.
	 */
	public static Reader httpAccess(String url, String data, String charset, ConnectionDecorator callback,
			String method, int timeout) {
		if(TraceOutput.INSTANCE.get().isHttpTraceEnabled(url)) {
			return innerAccessWithTrace(url, data, charset, callback, method, timeout);
		} else {
			return innerAccess(url, data, charset, callback, method, timeout);
		}
	}

	private static Reader innerAccessWithTrace(String url, String data, String charset, ConnectionDecorator callback,
			String method, int timeout) {
		int i = url.indexOf('?');
		String number = i < 0 ? url : url.substring(0, i) + "?..."; 
		return (Reader) TraceManager.run("HTTP", number, 0L, new TraceTask() {
			@Override
			public Object invoke() {
				return innerAccess(url, data, charset, callback, method, timeout);
			}
		});
	}

	/**
	 * Order matters: the headers and decorator must be applied before sendRequest, because after
	 * the body is written the connection no longer accepts request properties.
	 */
	private static Reader innerAccess(String url, String data, String charset, ConnectionDecorator callback,
			String method, int timeout) {
		HttpURLConnection http = openConnection(url);
		setHeader(url, http, timeout);
		beforeSubmit(http, callback);
		sendRequest(http, url, data, charset, method);
		return handleResponse(charset, callback, http);
	}

	/**
	 * 3xx counts as success here; afterSubmit runs only on success, so a decorator never sees
	 * failed responses.
	 */
	private static Reader handleResponse(String charset, ConnectionDecorator callback, HttpURLConnection http) {
		int responseCode = getResponseCode(http);
		if (responseCode < HttpURLConnection.HTTP_OK || responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
			throw createError(http, responseCode);
		}
		afterSubmit(http, callback);
		return getResultReader(http, charset);
	}

	/**
	 * Byte-body variant: the caller supplies the exact method, payload and content type, and
	 * receives the raw stream to close itself.
	 */
	public static InputStream httpAccess(String url, String method, byte[] body, String contentType,
			ConnectionDecorator callback, int timeout) {
		if(TraceOutput.INSTANCE.get().isHttpTraceEnabled(url)) {
			return innerAccessWithTrace(url, method, body, contentType, callback, timeout);
		} else {
			return innerAccess(url, method, body, contentType, callback, timeout);
		}
	}

	private static InputStream innerAccessWithTrace(String url, String method, byte[] bytes, String contentType,
			ConnectionDecorator callback, int timeout) {
		int i = url.indexOf('?');
		String number = i < 0 ? url : url.substring(0, i) + "?..."; 
		return (InputStream) TraceManager.run("HTTP", number, 0L, new TraceTask() {
			@Override
			public Object invoke() {
				return innerAccess(url, method, bytes, contentType, callback, timeout);
			}
		});
	}

	/**
	 * Same sequence as the text variant, but no charset is involved and no content type is
	 * inferred.
	 */
	private static InputStream innerAccess(String url, String method, byte[] body, String contentType,
			ConnectionDecorator callback, int timeout) {
		HttpURLConnection http = openConnection(url);
		setHeader(url, http, timeout);
		beforeSubmit(http, callback);
		sendRequest(http, method, body, contentType);
		return handleResponse(callback, http);
	}

	private static InputStream handleResponse(ConnectionDecorator callback, HttpURLConnection http) {
		int responseCode = getResponseCode(http);
		if (responseCode < HttpURLConnection.HTTP_OK || responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
			throw createError(http, responseCode);
		}
		afterSubmit(http, callback);
		return getInputStream(http);
	}

	/**
	 * 打开远程方法所在URL的连接，此时远程连接为传输数据做好了准备。
	 * 
	 * @param url 远程连接地址。
	 * @return 返回HTTP连接。
	 */
	private static HttpURLConnection openConnection(String url) {
		// The proxy route is chosen only when the value from `SimpleFC.visit(url)` contains "=>".
		String host = SimpleFC.visit(url);
		try {
			if (!host.contains("=>"))
				return (HttpURLConnection) new URL(url).openConnection();
			else {
				return openConnectionWithProxy(url);
			}
		} catch (MalformedURLException e) {
			throw CommonError.MALFORMED_URL.create(e, url);
		} catch (UnknownHostException e) {
			throw CommonError.UNKNOWN_HOST_ERROR.create(e, trim(url));
		} catch (IOException e) {
			throw CommonError.CONNECTION_OPEN_ERROR.create(e, trim(url));
		}
	}

	private static HttpURLConnection openConnectionWithProxy(String url) throws IOException {
		String proxyServer = getProxyServer(url);
		String realURL = excludeProxyServer(url, proxyServer);
		Proxy proxy = getProxy(proxyServer);
		return (HttpURLConnection) new URL(realURL).openConnection(proxy);
	}

	private static String excludeProxyServer(String url, String proxyServer) {
		int j = url.indexOf(proxyServer);
		// Cuts out the proxy part plus the two-character "=>", keeping the scheme prefix in front.
		return url.substring(0, j) + url.substring(j + proxyServer.length() + "=>".length());
	}

	private static Proxy getProxy(String proxyServer) {
		// The proxy part needs a ":" followed by a port; without one, substring throws.
		int k = proxyServer.indexOf(':');
		String ip = proxyServer.substring(0, k);
		int port = D.i(proxyServer.substring(k + 1));
		return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ip, port));
	}

	private static String getProxyServer(String url) {
		int i = url.indexOf("://");
		int j = url.indexOf("=>");
		// Takes the text between the first "://" and the first "=>".
		return url.substring(i + "://".length(), j);
	}

	private static String trim(String url) {
		int i = url.indexOf('/', "https://".length());
		int j = url.indexOf('/', i + 1);
		// With fewer than two slashes after the host, the URL is returned unchanged.
		if (i < 0 || j < 0) {
			return url;
		}
		return url.substring(0, j + 1) + "...";
	}

	/**
	 * 根据远端HTTP连接，获取读取远端执行结果的文本流。
	 * 
	 * @param http 远端的HTTP连接。
	 * @return 返回用于读取远端执行结果的文本流。
	 */
	private static Reader getResultReader(HttpURLConnection http, String charset) {
		InputStream in = getInputStream(http);
		try {
			return new InputStreamReader(in, charset);
		} catch (UnsupportedEncodingException e) {
			// Closes the stream already obtained, so an unknown charset does not leave the
			// response body open.
			DbUtil.close(in);
			throw CommonError.INVALID_CHARSET.create(e, charset);
		}
	}

	private static InputStream getInputStream(HttpURLConnection http) {
		try {
			return http.getInputStream();
		} catch (IOException e) {
			// Error text uses the trimmed URL, so query and deeper path never reach messages.
			String url = http.getURL().toString();
			throw CommonError.CONNECTION_OPEN_ERROR.create(e, trim(url));
		}
	}

	/**
	 * 获取HTTP连接的应答码。
	 * 
	 * @param http
	 * @return
	 */
	private static int getResponseCode(HttpURLConnection http) {
		try {
			return http.getResponseCode();
		} catch (IOException e) {
			throw handleIOException(e, http);
		}
	}

	/**
	 * 根据远程连接，发送请求。
	 * 
	 * @param http    HTTP连接。
	 * @param url     目标URL。
	 * @param data    数据内容。
	 * @param charset 字符集。
	 * @param method  
	 */
	private static void sendRequest(HttpURLConnection http, String url, String data, String charset, String method) {
		// Without data only the method is set and nothing is written, so a null-body call defaults
		// to GET even via httpPost.
		if (data == null) {
			setRequestMethod(http, (method != null ? method : "GET"));
		} else {
			byte[] bytes = getBytes(data, charset);
			// Content type is inferred from the text and the charset is appended, e.g.
			// "application/json; charset=UTF-8".
			String contentType = getContentType(data) + "; charset=" + charset;
			sendRequest(http, method != null ? method : "POST", bytes, contentType);
		}
	}

	/**
	 * Shared by both request paths; a null byte array sends the method alone without Content-Type
	 * or Content-Length.
	 */
	private static void sendRequest(HttpURLConnection http, String method, byte[] bytes, String contentType) {
		setRequestMethod(http, method);
		if (bytes != null) {
			setContentType(http, contentType, bytes);
			sendRequestData(http, bytes);
		}
	}

	private static void setContentType(HttpURLConnection http, String contentType, byte[] bytes) {
		// A Content-Type set earlier by the decorator's beforeSubmit wins over the inferred one.
		if (D.s(contentType) != null && D.s(http.getRequestProperty("Content-Type")) == null) {
			http.setRequestProperty("Content-Type", contentType);
		}
		// The length is in bytes, not chars: one CJK character in UTF-8 counts 3.
		http.setRequestProperty("Content-Length", String.valueOf(bytes.length));
	}

	private static void sendRequestData(HttpURLConnection http, byte[] bytes) {
		// Must precede getOutputStream; the JDK rejects output on a connection not marked for it.
		http.setDoOutput(true);
		try {
			OutputStream os = http.getOutputStream();
			try {
				os.write(bytes);
				os.flush();
			} finally {
				// The finally hands the stream to `DbUtil.close` even when the write fails.
				DbUtil.close(os);
			}
		} catch (IOException e) {
			throw handleIOException(e, http);
		}
	}

	/**
	 * Declared to return an exception, but every path throws; callers write "throw
	 * handleIOException(…)" so the compiler treats the call as terminating.
	 */
	private static IscBizException handleIOException(IOException e, HttpURLConnection http) {
		String url = http.getURL().toString();
		String message = e.getMessage();
		// A message-less IOException is reported with its class name in place of the text.
		if (message == null)
			throw CommonError.REQUEST_SEND_ERROR.create(e, trim(url), e.getClass().getName());

		// The message substrings are tested in order and the first match wins; unmatched messages
		// fall through to the generic send error.
		if (message.contains("refused")) {
			throw CommonError.CONNECTION_REFUSED.create(e, trim(url));
		}
		if (message.contains("requested address")) {
			throw CommonError.CANNOT_ASSIGN_REQUESTED_ADDRESS.create(e, trim(url));
		}
		if (message.contains("unreachable")) {
			throw CommonError.NETWORK_UNREACHABLE.create(e, trim(url));
		}
		if (message.contains("timed out")) {
			throw CommonError.READ_TIMED_OUT.create(e, trim(url));
		}
		if (message.contains("plaintext connection")) {
			throw CommonError.PROTOCOL_NOT_MATCHED.create(e, trim(url));
		}
		throw CommonError.REQUEST_SEND_ERROR.create(e, trim(url), message);
	}

	/**
	 * 将字符串转成指定编码的字节数组。
	 * 
	 * @param data    源数据。
	 * @param charset 指定编码。
	 * @return 返回转换后的字节数组。
	 */
	private static byte[] getBytes(String data, String charset) {
		// An unknown charset name becomes INVALID_CHARSET rather than a checked exception.
		try {
			return data.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			throw CommonError.INVALID_CHARSET.create(e, charset);
		}
	}

	/**
	 * 设置HTTP连接的请求方式。
	 * 
	 * @param http   HTTP连接。
	 * @param method 请求方式。GET, POST, HEAD, OPTIONS, PUT, DELETE 或 TRACE。
	 */
	private static void setRequestMethod(HttpURLConnection http, String method) {
		// Names outside the JDK's allowed list raise a ProtocolException, reported as
		// PROTOCOL_ERROR with the method name.
		try {
			http.setRequestMethod(method);
		} catch (ProtocolException e) {
			throw CommonError.PROTOCOL_ERROR.create(e, method);
		}
	}

	/**
	 * 根据数据内容，获取Content-Type属性值。
	 * 
	 * @param data
	 * @return Content-Type属性值。
	 */
	private static String getContentType(String data) {
		// JSON is tested first, so '{"a":"="}' stays JSON despite containing "=".
		if (isJson(data)) {
			return "application/json";
		} else if (isXml(data)) {
			return "text/xml";
		} else if (data.length() == 0 || data.contains("=")) {
			return "application/x-www-form-urlencoded";
		} else {
			return "text/plain";
		}
	}

	/**
	 * Requires the "<?xml" prolog; "<root/>" alone falls through to the later checks.
	 */
	private static boolean isXml(String data) {
		return data.startsWith("<?xml") && data.endsWith(">");
	}

	/**
	 * Accepts bracketed, parenthesised or quoted text, the literal null, and anything
	 * `Hex.isNumber` accepts, so "42" is sent as JSON.
	 */
	private static boolean isJson(String data) {
		return (data.startsWith("{") && data.endsWith("}")) || (data.startsWith("[") && data.endsWith("]"))
				|| (data.startsWith("(") && data.endsWith(")")) || (data.startsWith("\"") && data.endsWith("\""))
				|| (data.startsWith("'") && data.endsWith("'")) || "null".equals(data) || Hex.isNumber(data);
	}

	/**
	 * 根据指定的HTTP连接，创建表示错误信息的异常实例。
	 * 
	 * @param http         HTTP连接。
	 * @param responseCode 请求应答码。
	 * @return 返回表示错误的异常实例。
	 */
	private static IscBizException createError(HttpURLConnection http, int responseCode) {
		// The error stream can be null; readText then yields "", so the error still carries the
		// URL, status and headers.
		InputStream err = http.getErrorStream();
		try {
			String text = readText(err);
			// The query string is removed before the URL enters the error message.
			String url = trimURL(http.getURL().toString());
			String code = String.valueOf(responseCode);
			// Response headers are serialised as JSON into the error for diagnosis.
			return CommonError.UNKNOWN_SERVER_ERROR.create(text, url, code, Json.toString(http.getHeaderFields()));
		} finally {
			DbUtil.close(err);
		}
	}

	private static String trimURL(String url) {
		if (url != null) {
			int i = url.indexOf('?');
			// A '?' at index 0 is left in place; only a later one truncates.
			if (i > 0) {
				url = url.substring(0, i);
			}
		}
		return url;
	}

	/**
	 * 根据指定的输入流，读取所有文本内容。输入流默认采用“UTF-8”编码格式。
	 * 
	 * @param is
	 * @return
	 */
	public static String readText(InputStream is) {
		// Always decodes as UTF-8, whatever charset the request used.
		if (is == null)
			return ""; // 一些网络错误，可能没有错误输出。
		try {
			// readText(Reader) closes the reader, and the finally also closes the raw stream.
			Reader reader = new InputStreamReader(is, DEFAULT_CHARSET);
			return readText(reader);
		} finally {
			DbUtil.close(is);
		}
	}

	private static void afterSubmit(HttpURLConnection http, ConnectionDecorator callback) {
		if (callback != null) {
			callback.afterSubmit(http);
		}
	}

	private static void beforeSubmit(HttpURLConnection http, ConnectionDecorator callback) {
		if (callback != null) {
			callback.beforeSubmit(http);
		}
	}

	/**
	 * Non-Map responses pass through untouched. For maps the order is: an inner data map error,
	 * then the success envelope, then envelope-level errors, then a "#message" on the top level.
	 */
	public static Object checkError(Object response) {
		if (!(response instanceof Map)) {
			return response;
		}
		Map<?, ?> map = (Map<?, ?>) response;
		Object data = map.get("data");
		// A "#message" inside data throws even when the envelope itself reports success.
		if (data instanceof Map) {
			tryThrowStdError((Map<?, ?>) data);
		}

		Object succStr = map.get(SUCCESS_STR);
		Object errCodeStr = map.get(ERROR_CODE_STR);
		// Unwraps only when success is `Boolean.TRUE`, not the string "true", and errorCode equals
		// "success"; otherwise the whole map is examined.
		if (data != null && Boolean.TRUE.equals(succStr) && SUCCESS_STR.equals(errCodeStr)) {
			return Null.unwrap(data);
		}

		tryThrowIerpError(map, succStr, errCodeStr);
		tryThrowStdError(map);
		// Maps with no error markers are returned whole, not just their data entry.
		return Null.unwrap(response);
	}

	private static void tryThrowIerpError(Map<?, ?> map, Object succStr, Object errorCode) {
		// Triggered by state "error" or by a success value whose `D.s` form is "false".
		if ("error".equals(map.get("state")) || "false".equals(D.s(succStr))) {
			Object errorMsg = map.get("errorMsg");
			Object message = map.get("message");
			// Message priority: errorMsg with errorCode, then message, then the raw map text; the
			// first two append the full map as extra info.
			if (errorMsg != null && errorCode != null) {
				String mes = D.s(errorMsg) + "\r\n" + String.format(
						ResManager.loadKDString("错误码：%s", "NetUtil_6", "bos-isc-util", new Object[0]),
						errorCode) + "\r\n\r\n" + String
								.format(ResManager.loadKDString("更多信息：%s", "NetUtil_7", "bos-isc-util", new Object[0]), map);
				throw new IscBizException(mes);
			}
			if (message != null) {
				String mes = D.s(message) + "\r\n\r\n"
						+ String.format(ResManager.loadKDString("更多信息：%s", "NetUtil_7", "bos-isc-util", new Object[0]), map);
				throw new IscBizException(mes);
			}
			throw new IscBizException(map.toString());
		}
	}

	/**
	 * Prefers "#stack_trace" over "#message", though the presence test is on "#message" alone.
	 */
	private static void tryThrowStdError(Map<?, ?> map) {
		if (map.containsKey("#message")) {
			String s = (String) map.get("#stack_trace");
			if (s == null) {
				s = (String) map.get("#message");
			}
			throw new IscBizException(s);
		}
	}

	/**
	 * 读取文本内容。
	 * 
	 * @param reader
	 * @return
	 */
	public static String readText(Reader reader) {
		// Reads char by char until -1, and always closes the reader, even when reading fails.
		try {
			StringBuilder sb = new StringBuilder();
			for (int c = reader.read(); c >= 0; c = reader.read()) {
				sb.append((char) c);
			}
			return sb.toString();
		} catch (IOException e) {
			throw CommonError.INPUT_READER_FAILURE.wrap(e);
		} finally {
			DbUtil.close(reader);
		}
	}

	private static void setHeader(String url, HttpURLConnection http, int timeout) {
		int i = url.indexOf('?');
		// The Referer omits the query; a '?' at index 0 or none keeps the whole URL.
		String referer = (i < 1) ? url : url.substring(0, i);
		http.setRequestProperty("Referer", referer);
		// A fixed browser-style User-Agent is sent with every request.
		http.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; WOW64; Trident/5.0)");
		// A timeout of zero or below leaves the connection's own defaults in place.
		if (timeout > 0) {
			http.setConnectTimeout(timeout);
			http.setReadTimeout(timeout);
		}
	}
}
