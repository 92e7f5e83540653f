/*
 * Stand-in for the ERP hub server that the connector logs in to and calls back (IERP_SERVER_URL
 * in connector.ini); the real one is a whole host program outside this project. It is a plain
 * HTTP server on 127.0.0.1 that keeps everything in memory:
 *   POST /api/getAppToken.do   -> data.app_token, a new token
 *   POST /api/login.do         -> data.access_token when apptoken is one it gave and user and
 *                                 password are those it was started with; else errorMsg
 *                                 "用户名或密码错误"
 *   POST /api/logout.do        -> drops access_token
 *   POST /kapi/app/iscb/IscServiceDispatcher?access_token=... -> the command in the JSON body:
 *     LookupTargetOIDService, FindMappingValueService: looked up in the data file (below)
 *     TriggerSchemaService, TriggerFlowService: keeps {command, trigger_id, rows}; answers the
 *       number of rows kept for that trigger so far
 *     save_partial_content {taskId, index, chunk (hex)} keeps a chunk; create_attachment
 *       {taskId} joins the task's chunks by index into an attachment and answers its id
 *       (a failure for a task with no chunks);
 *     retrieve_attachment {fileInfo with attachId} answers {data (hex), length, $has_more, $id} of
 *       at most chunk-size bytes, get_result {$id} the next ones; remove_result {$id} drops what a
 *       retrieval or an upload task left.
 *   Answers are {"success":true,"errorCode":"success","data":...} (a null result as the marker
 *   of data.Null), failures {"success":false,"errorCode":...,"errorMsg":...}, and a missing or
 *   unknown access_token {"state":"error","error_code":"401","error_desc":"未经授权的访问。"}.
 * Start (after mvn compile):
 *   java -cp target/classes kd.bos.isc.util.connector.hub.IscHubServer --user admin --password admin
 * Options: --port (8091), --chunk-size (bytes, 1048576), --data (a JSON file:
 *   {"target_oids":[{"src_oid","src_cn_number","src_table","target_cn_number","tar_table","target_oid"}],
 *    "value_mappings":{"<ruleNumber>":{"<value>":"<mapped value>"}}}).
 */
package kd.bos.isc.util.connector.hub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import kd.bos.isc.util.connector.server.TaskExecutor;
import kd.bos.isc.util.data.Null;
import kd.bos.isc.util.dt.i.Hex;
import kd.bos.isc.util.misc.FileUtil;
import kd.bos.isc.util.misc.Json;
import kd.bos.isc.util.misc.NetUtil;

public class IscHubServer {

	private final int port;
	private final String user;
	private final String password;
	private final int chunkSize;
	private final Map<String, Object> data;
	private HttpServer server;

	private final Set<String> appTokens = new HashSet<String>();
	private final Map<String, String> accessTokens = new HashMap<String, String>();
	private final List<Map<String, Object>> triggered = new ArrayList<Map<String, Object>>();
	private final Map<String, TreeMap<Integer, byte[]>> uploads = new HashMap<String, TreeMap<Integer, byte[]>>();
	private final Map<String, byte[]> attachments = new HashMap<String, byte[]>();
	private final Map<String, byte[]> retrievals = new HashMap<String, byte[]>();
	private final Map<String, Integer> positions = new HashMap<String, Integer>();

	public IscHubServer(int port, String user, String password, int chunkSize, Map<String, Object> data) {
		this.port = port;
		this.user = user;
		this.password = password;
		this.chunkSize = chunkSize;
		this.data = data == null ? new HashMap<String, Object>() : data;
	}

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws IOException {
		Map<String, String> options = new HashMap<String, String>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			options.put(args[i], args[i + 1]);
		}
		String file = options.get("--data");
		Map<String, Object> data = file == null ? null
				: (Map<String, Object>) Json.toObject(FileUtil.read(new File(file)));
		int port = Integer.parseInt(options.getOrDefault("--port", "8091"));
		int chunkSize = Integer.parseInt(options.getOrDefault("--chunk-size", "1048576"));
		IscHubServer hub = new IscHubServer(port, options.getOrDefault("--user", "admin"),
				options.getOrDefault("--password", "admin"), chunkSize, data);
		hub.start();
		System.out.println("ERP hub stand-in on " + hub.getURL());
	}

	public synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.setExecutor(TaskExecutor.INSTANCE.get()::execute);
		server.start();
	}

	public synchronized void stop() {
		server.stop(0);
	}

	public String getURL() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * What the trigger services were sent, in the order received.
	 */
	public synchronized List<Map<String, Object>> getTriggered() {
		return new ArrayList<Map<String, Object>>(triggered);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Object answer;
		try {
			Map<String, Object> params = readParams(exchange.getRequestBody());
			String path = exchange.getRequestURI().getPath();
			if (path.endsWith("/api/getAppToken.do")) {
				answer = getAppToken();
			} else if (path.endsWith("/api/login.do")) {
				answer = login(params);
			} else if (path.endsWith("/api/logout.do")) {
				answer = logout(params);
			} else if (path.endsWith("/kapi/app/iscb/IscServiceDispatcher")) {
				answer = dispatch(getAccessToken(exchange.getRequestURI().getRawQuery()), params);
			} else {
				answer = fail("404", "No such API: " + path);
			}
		} catch (Exception e) {
			answer = fail("500", String.valueOf(e.getMessage()));
		}
		byte[] bytes = Json.toString(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> readParams(InputStream in) {
		String text = NetUtil.readText(in).trim();
		Object params = text.length() == 0 ? null : Json.toObject(text);
		return params instanceof Map ? (Map<String, Object>) params : new HashMap<String, Object>();
	}

	private static String getAccessToken(String query) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("access_token=")) {
					return pair.substring("access_token=".length());
				}
			}
		}
		return null;
	}

	private static Map<String, Object> ok(Object data) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("success", Boolean.TRUE);
		map.put("errorCode", "success");
		map.put("data", Null.wrap(data));
		return map;
	}

	private static Map<String, Object> fail(String code, String message) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("success", Boolean.FALSE);
		map.put("errorCode", code);
		map.put("errorMsg", message);
		return map;
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private synchronized Object getAppToken() {
		String token = newId();
		appTokens.add(token);
		return ok(Collections.singletonMap("app_token", token));
	}

	private synchronized Object login(Map<String, Object> params) {
		if (!appTokens.contains(params.get("apptoken"))) {
			return fail("apptoken.invalid", "apptoken无效");
		}
		if (!user.equals(params.get("user")) || !password.equals(params.get("password"))) {
			return fail("login.failed", "用户名或密码错误");
		}
		String token = newId();
		accessTokens.put(token, user);
		return ok(Collections.singletonMap("access_token", token));
	}

	private synchronized Object logout(Map<String, Object> params) {
		return ok(accessTokens.remove(params.get("access_token")) != null);
	}

	private synchronized Object dispatch(String token, Map<String, Object> params) {
		if (token == null || !accessTokens.containsKey(token)) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("state", "error");
			map.put("error_code", "401");
			map.put("error_desc", "未经授权的访问。");
			return map;
		}
		String command = String.valueOf(params.get("command"));
		if ("LookupTargetOIDService".equals(command)) {
			return ok(lookupTargetOID(params));
		} else if ("FindMappingValueService".equals(command)) {
			Map<?, ?> rule = (Map<?, ?>) map(data.get("value_mappings")).get(params.get("ruleNumber"));
			return ok(rule == null ? null : rule.get(params.get("value")));
		} else if ("TriggerSchemaService".equals(command) || "TriggerFlowService".equals(command)) {
			return ok(trigger(command, params));
		} else if ("save_partial_content".equals(command)) {
			savePartialContent(params);
			return ok(Boolean.TRUE);
		} else if ("create_attachment".equals(command)) {
			String id = createAttachment(params);
			return id == null ? fail("task.missing", "No upload task " + params.get("taskId")) : ok(id);
		} else if ("retrieve_attachment".equals(command)) {
			byte[] attachment = attachments.get(map(params.get("fileInfo")).get("attachId"));
			if (attachment == null) {
				return fail("attachment.missing", "No attachment " + map(params.get("fileInfo")).get("attachId"));
			}
			String id = newId();
			retrievals.put(id, attachment);
			positions.put(id, 0);
			return ok(nextChunk(id));
		} else if ("get_result".equals(command)) {
			String id = String.valueOf(params.get("$id"));
			if (!retrievals.containsKey(id)) {
				return fail("result.missing", "No result with $id " + id);
			}
			return ok(nextChunk(id));
		} else if ("remove_result".equals(command)) {
			String id = String.valueOf(params.get("$id"));
			boolean removed = retrievals.remove(id) != null | uploads.remove(id) != null;
			positions.remove(id);
			return ok(removed);
		}
		return fail("command.unknown", "Unknown command " + command);
	}

	private static Map<?, ?> map(Object value) {
		return value instanceof Map ? (Map<?, ?>) value : Collections.emptyMap();
	}

	private Object lookupTargetOID(Map<String, Object> params) {
		Object list = data.get("target_oids");
		if (list instanceof List) {
			String[] keys = { "src_oid", "src_cn_number", "src_table", "target_cn_number", "tar_table" };
			for (Object item : (List<?>) list) {
				Map<?, ?> entry = map(item);
				boolean same = true;
				for (String key : keys) {
					same &= String.valueOf(entry.get(key)).equals(String.valueOf(params.get(key)));
				}
				if (same) {
					return entry.get("target_oid");
				}
			}
		}
		return null;
	}

	private int trigger(String command, Map<String, Object> params) {
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		record.put("command", command);
		record.put("trigger_id", String.valueOf(params.get("trigger_id")));
		record.put("rows", params.get("rows"));
		triggered.add(record);
		int count = 0;
		for (Map<String, Object> r : triggered) {
			if (r.get("command").equals(command) && r.get("trigger_id").equals(record.get("trigger_id"))) {
				count += ((List<?>) r.get("rows")).size();
			}
		}
		return count;
	}

	private void savePartialContent(Map<String, Object> params) {
		String taskId = String.valueOf(params.get("taskId"));
		TreeMap<Integer, byte[]> chunks = uploads.get(taskId);
		if (chunks == null) {
			chunks = new TreeMap<Integer, byte[]>();
			uploads.put(taskId, chunks);
		}
		chunks.put(((Number) params.get("index")).intValue(), Hex.decode(String.valueOf(params.get("chunk"))));
	}

	private String createAttachment(Map<String, Object> params) {
		TreeMap<Integer, byte[]> chunks = uploads.remove(String.valueOf(params.get("taskId")));
		if (chunks == null) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (byte[] chunk : chunks.values()) {
			bytes.write(chunk, 0, chunk.length);
		}
		String id = newId();
		attachments.put(id, bytes.toByteArray());
		return id;
	}

	private Map<String, Object> nextChunk(String id) {
		byte[] bytes = retrievals.get(id);
		int pos = positions.get(id);
		int length = Math.min(chunkSize, bytes.length - pos);
		byte[] chunk = new byte[length];
		System.arraycopy(bytes, pos, chunk, 0, length);
		boolean hasMore = pos + length < bytes.length;
		if (hasMore) {
			positions.put(id, pos + length);
		} else {
			retrievals.remove(id);
			positions.remove(id);
		}
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("data", Hex.encode(chunk));
		map.put("length", length);
		map.put("$has_more", hasMore);
		map.put("$id", id);
		return map;
	}
}
