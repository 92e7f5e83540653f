/*
 * Makes outbound calls from the connector to the remote service, keyed by data center. Login info
 * is registered per data center in `ierpLoginInfos`. `call` resolves it, gets an access token and
 * posts the command to `/kapi` plus `ConnectionProxy.ISC_SERVICE_URL`. Tokens come from two steps,
 * `getAppToken` and then login, and are cached in `tokenCache` under a hash of user, account,
 * tenant and server URL. A cached token older than 30 minutes is logged out and replaced.
 * `getData` checks each JSON reply and turns an error state into an `IscBizException`.
 */
package kd.bos.isc.util.connector.server;

import java.io.Reader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.connector.PermissionMode;
import kd.bos.isc.util.connector.server.param.ServiceRequest;
import kd.bos.isc.util.data.ReadLockFreeMap;
import kd.bos.isc.util.db.DbUtil;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.misc.Hash;
import kd.bos.isc.util.misc.Json;
import kd.bos.isc.util.misc.NetUtil;
import kd.bos.isc.util.misc.StringUtil;
import kd.bos.isc.util.misc.Triple;
import kd.bos.isc.util.script.Script;

/**
 * 连接器调用苍穹命令
 * 
 */
public class ConnectorCallback {

	/**
	 * 根据数据中心获取已注册的服务器地址
	 * 
	 * @param data_center
	 *            数据中心
	 * @return
	 */
	public static String getIerpServerURL(String data_center) {
		// Unlike `getIerpLoginInfo`, an unregistered data center gives null here instead of an
		// exception.
		Map<String, String> loginInfo = ierpLoginInfos.get(data_center);
		if (loginInfo == null) {
			return null;
		}
		return getIerpServerURL(loginInfo);

	}

	/**
	 * 查询目标单据的唯一标识
	 * 
	 * @param data_center
	 *            数据中心
	 * @param src_oid
	 *            源数据OID
	 * @param src_cn_number
	 *            源业务实体的标识
	 * @param src_table
	 *            源业务实体表名
	 * @param target_cn_number
	 *            目标业务实体的标识
	 * @param tar_table
	 *            目标业务实体表名
	 * @return
	 */
	public static String lookupTargetOID(String data_center, String src_oid, String src_cn_number, String src_table,
			String target_cn_number, String tar_table) {
		Map<String, Object> params = new HashMap<>();
		params.put("src_oid", src_oid);
		params.put("src_cn_number", src_cn_number);
		params.put("src_table", src_table);
		params.put("target_cn_number", target_cn_number);
		params.put("tar_table", tar_table);
		return D.s(call(data_center, "LookupTargetOIDService", params));
	}

	/**
	 * 查询 基础资料映射值
	 * 
	 * @param data_center
	 * @param ruleNumber
	 * @param value
	 * @return
	 */
	public static String findMappingValue(String data_center, String ruleNumber, String value) {
		Map<String, Object> params = new HashMap<>();
		params.put("ruleNumber", ruleNumber);
		params.put("value", value);
		return D.s(call(data_center, "FindMappingValueService", params));
	}

	/**
	 * 通过数据中心（账套）对应的登录信息调用集成云命令
	 * 
	 * @param data_center
	 *            数据中心
	 * @param iscService
	 *            集成服务命令
	 * @param params
	 *            参数
	 * @return
	 */
	public static Object call(String data_center, String iscService, Map<String, Object> params) {
		Map<String, String> loginInfo = getIerpLoginInfo(data_center);
		return call(loginInfo, iscService, params);
	}

	/**
	 * Unpacks the request object into a service name and parameter map, then lets the same request
	 * object convert the raw reply into its result type.
	 */
	public static <R> R call(String data_center, ServiceRequest<R> param) {
		String svc = param.getServiceName();
		Map<String, Object> params = param.getParams();
		Object result = call(data_center, svc, params);
		return param.parseResult(result);
	}

	/**
	 * 通过登录信息生成accesstoken调用集成云命令，凭证失效时清除缓存并重试一次
	 * 
	 * @param loginInfo
	 *            登录信息
	 * @param iscService
	 *            集成服务命令
	 * @param params
	 *            参数
	 * @return
	 */
	public static Object call(Map<String, String> loginInfo, String iscService, Map<String, Object> params) {
		try {
			return innerInvoke(loginInfo, iscService, params);
		} catch (Exception e) {
			// 判定是否登录凭证错误
			String message = StringUtil.getMessage(e);
			// A cached token the server no longer accepts is detected only by this message text.
			// It is dropped and the call retried once; any failure on the retry propagates as is.
			if (message.contains("error_desc=未经授权的访问。")) {
				DbUtil.getLogger().error(ResManager.loadKDString("由于缓存的accesstoken已失效，清除缓存并重试调用。", "ConnectorCallback_4",
						"bos-isc-util", new Object[0]), e);
				removeAccessToken(loginInfo);
				return innerInvoke(loginInfo, iscService, params);
			} else if (message.contains("用户名或密码错误")) {
				message = String.format(ResManager.loadKDString("账套: %1$s（%2$s）登录失败，请检查“连接配置”回调代理用户或密码是否正确。",
						"ConnectorCallback_10", "bos-isc-util", new Object[0]), loginInfo.get("accountId"),
						loginInfo.get("accountName"));
				throw new IscBizException(message, e);

			}
			throw D.e(e);
		}
	}

	/**
	 * 
	 * 执行任务调集成命令
	 * 
	 * @param loginInfo
	 *            登录信息
	 * @param iscService
	 *            集成服务命令
	 * @param params
	 *            参数
	 * @return 集成命令的结果
	 */
	private static Object innerInvoke(Map<String, String> loginInfo, String iscService, Map<String, Object> params) {
		String token = getAccessToken(loginInfo);// 请求凭证
		String url = getIerpServerURL(loginInfo)  // 集成云地址
				+ "/kapi"
				+ ConnectionProxy.ISC_SERVICE_URL // 调用地址
				+ "?access_token=" + token;// 登录凭证
		// 参数调整
		params.put("command", iscService);
		// The final URL is the server URL + "/kapi/app/iscb/IscServiceDispatcher?access_token=" +
		// token.
		return NetUtil.asyncHttpInvoke(url, params);
	}

	/**
	 * 
	 * @param loginInfo
	 * @param param
	 * @return
	 */
	public static <R> R call(Map<String, String> loginInfo, ServiceRequest<R> param) {
		String svc = param.getServiceName();
		Map<String, Object> params = param.getParams();
		Object result = call(loginInfo, svc, params);
		return param.parseResult(result);
	}

	/**
	 * 移除缓存的accesstoken
	 * 
	 * @param loginInfo
	 *            登录
	 */
	public static void removeAccessToken(Map<String, String> loginInfo) {
		String key = generateAccessTokenKey(loginInfo);
		tokenCache.remove(key);
	}

	/**
	 * 获取accesstoken
	 * 
	 * @param loginInfo
	 *            登录
	 * @return
	 */
	public static String getAccessToken(Map<String, String> loginInfo) {
		// Uses the cached token while it is under 30 minutes old. Otherwise it fetches a new one
		// and caches it with the current time and the login info that `doLogout` later needs.
		String key = generateAccessTokenKey(loginInfo);
		String access_token = getCachedToken(key);
		if (access_token != null) {
			return access_token;
		}
		access_token = getNewAccessToken(loginInfo);
		Triple<String, Long, Map<String, String>> value = new Triple<String, Long, Map<String, String>>(access_token,
				System.currentTimeMillis(), loginInfo);
		tokenCache.put(key, value);
		return access_token;
	}

	/**
	 * 拼装登录key
	 * 
	 * @param loginInfo
	 * @return
	 */
	private static String generateAccessTokenKey(Map<String, String> loginInfo) {
		// The server URL is part of the key, so the same user and account on two servers gets
		// separate cached tokens.
		return Hash.mur2digital32(loginInfo.get("user"), loginInfo.get("accountId"), loginInfo.get("tenantid"),
				getIerpServerURL(loginInfo));
	}

	/**
	 * 获取凭证，步骤 1、获取 apptoken 2、通过apptoken 获取 accesstoken
	 * 
	 * @param loginInfo
	 * @return
	 */
	public static String getNewAccessToken(Map<String, String> loginInfo) {
		String appToken = getAppToken(loginInfo);
		return getAccessToken(appToken, loginInfo);
	}

	/**
	 * 从缓存中获取accesstoken
	 * 
	 * @param key
	 * @return
	 */
	private static String getCachedToken(String key) {
		Triple<String, Long, Map<String, String>> p = tokenCache.get(key);
		if (p == null) {
			return null;
		}
		String access_token = p.getA();
		// Keeps a token younger than 1000 × 60 × 30 = 1,800,000 ms. Cached at time t, it is reused
		// at t + 29 min; at t + 31 min it is logged out, removed and null is returned.
		if (p.getB() > System.currentTimeMillis() - 1000 * 60 * 30) {// 不足半小时
			return access_token;
		}
		// 停用已经在缓存中的access_token
		doLogout(access_token, p.getC());
		tokenCache.remove(key);
		return null;

	}

	/**
	 * 通过当前accesstoken退出登录
	 * 
	 * @param access_token
	 * @param loginInfo
	 */
	private static void doLogout(String access_token, Map<String, String> loginInfo) {
		Map<String, Object> map = new HashMap<>();
		map.put("access_token", access_token);
		String json = Json.toString(map, true);
		try {
			Reader reader = NetUtil.httpPost(getIerpServerURL(loginInfo) + "/api/logout.do", json);
			// The reply is checked only so that an error state raises inside the try and gets
			// logged; its data is ignored.
			getData((Map<String, Object>) Script.parseJson(reader));
		} catch (Throwable e) {
			DbUtil.getLogger().error("doLogout", e);
		}

	}

	/**
	 * 获取accesstoken
	 * 
	 * @param appToken
	 * @param loginInfo
	 * @return
	 */
	private static String getAccessToken(String appToken, Map<String, String> loginInfo) {
		Map<String, String> params = new HashMap<>();
		// The login request sends every login-info entry plus the app token obtained in the first
		// step.
		params.putAll(loginInfo);
		params.put("apptoken", appToken);
		String json = Json.toString(params, true);
		String url = getIerpServerURL(loginInfo) + "/api/login.do";
		Reader reader = NetUtil.httpPost(url, json);
		String text = NetUtil.readText(reader);
		Map<String, Object> res = (Map<String, Object>) Script.parseJson(text);
		Map<String, Object> data = (Map<String, Object>) getData(res);
		String access_token = D.s(data.get("access_token"));
		// The error message includes the URL and the raw reply text to help diagnose a missing
		// `access_token`.
		if (access_token == null) {
			String message = ResManager.loadKDString("通过以下URL和参数获取不到access_token", "ConnectorCallback_11",
					"bos-isc-util", new Object[0]) + "\r\n" + "URL=" + url
					+ ResManager.loadKDString("\r\n结果", "ConnectorCallback_5", "bos-isc-util", new Object[0]) + text;
			throw new IscBizException(message);
		}
		return access_token;
	}

	/**
	 * 根据登陆账户验证 获取 apptoken
	 * 
	 * @param loginInfo
	 * @return
	 */
	private static String getAppToken(Map<String, String> loginInfo) {

		String json = Json.toString(loginInfo, true);
		String url = getIerpServerURL(loginInfo) + "/api/getAppToken.do";
		Reader reader = NetUtil.httpPost(url, json);
		String text = NetUtil.readText(reader);
		Map<String, Object> res = (Map<String, Object>) Script.parseJson(text);
		Map<String, Object> data = (Map<String, Object>) getData(res);
		// Reads `app_token` from the reply's `data` section, which `getData` has already checked
		// for an error state.
		String appToken = D.s(data.get("app_token"));
		if (appToken == null) {
			String message = ResManager.loadKDString("通过以下URL和参数获取不到access_token", "ConnectorCallback_11",
					"bos-isc-util", new Object[0]) + "\r\n" + "URL=" + url + "\r\n"
					+ String.format(ResManager.loadKDString("结果=%s", "ConnectorCallback_12", "bos-isc-util", new Object[0]),
							text);
			throw new IscBizException(message);
		}
		return appToken;
	}

	/**
	 * 验证苍穹返回数据是否成功
	 * 
	 * @param response
	 * @return
	 */
	private static Object getData(Map<String, Object> response) {
		// A reply counts as failed if `state` is "error" or `success` reads as "false". The error
		// message and code are combined into the exception text.
		if ("error".equals(response.get("state")) || "false".equals(D.s(response.get("success")))) {
			throw new IscBizException(D.s(response.get("errorMsg")) + "\r\n"
					+ String.format(ResManager.loadKDString("错误码：%s", "ConnectorCallback_13", "bos-isc-util", new Object[0]),
							response.get("errorCode")));
		}
		return response.get("data");
	}

	/**
	 * 获取已注册的服务器登录信息
	 * 
	 * @return
	 */
	public static Map<String, String> getIerpLoginInfo(String data_center) {
		Map<String, String> map = ierpLoginInfos.get(data_center);
		if (map == null) {
			throw new IscBizException(
					String.format(
							ResManager.loadKDString("账套（%s）没有配置集成云。", "ConnectorCallback_14",
									"bos-isc-util", new Object[0]),
							data_center));
		}
		return map;
	}

	/**
	 * 保存连接器客户端的苍穹服务器登录信息
	 * 
	 * @param loginInfo
	 */
	public static void registerLoginInfo(String data_center, Map<String, String> loginInfo) {
		// This overload stores a read-only view; the other overload below stores the caller's map
		// itself after adding two keys to it.
		ierpLoginInfos.put(data_center, Collections.unmodifiableMap(loginInfo));
	}

	public static void registerLoginInfo(String data_center, Map<String, String> loginInfo, String ierp_server_url,
			String permission_mode) {
		loginInfo.put("ierp_server_url", ierp_server_url);
		loginInfo.put("permission_mode", permission_mode);
		ierpLoginInfos.put(data_center, loginInfo);
	}

	/**
	 * 获取连接器配置中指定的权限模式
	 * 
	 * @param dataCenter
	 *            数据中心
	 * @return 权限模式
	 */
	public static PermissionMode getPermissionMode(String dataCenter) {
		// A data center without login info is denied everything. One registered without a
		// `permission_mode` entry uses the white list. Any other value must match an enum constant
		// name, or `valueOf` throws `IllegalArgumentException`.
		Map<String, String> loginInfo = ConnectorCallback.ierpLoginInfos.get(dataCenter);
		if (loginInfo == null) {
			return PermissionMode.DENY_ALL;
		}
		String mode = loginInfo.get("permission_mode");
		return mode == null ? PermissionMode.WHITE_LIST : PermissionMode.valueOf(mode);
	}

	/**
	 * 获取登录信息中的服务器URL，未配置时取connector.ini中的配置
	 * 
	 * @return
	 */
	private static String getIerpServerURL(Map<String, String> loginInfo) {
		String url = D.s(loginInfo.get("ierp_server_url"));
		// Falling back to the ini value throws when that is unset too, so a login map without
		// `ierp_server_url` needs `connector.ini` to be configured.
		if (url == null)
			url = ConnectionProxy.getIerpServerURL();
		if (url == null)
			return null;

		// Strips one trailing slash so the paths appended by callers, such as "/api/login.do", do
		// not produce a double slash.
		if (url.endsWith("/")) {
			return url.substring(0, url.length() - 1);
		} else {
			return url;
		}
	}
	
	/**
	 * Returns the `isc_hub` entry of the registered login info, or null when the data center is
	 * unregistered or has no such entry.
	 */
	public static String getIscHub(String datacenter) {
		Map<String, String> map = ierpLoginInfos.get(datacenter);
		if (map != null) {
			return map.get("isc_hub");
		}
		return null;
	}

	/**
	 * 清除access_token(存储在内存缓冲中)
	 */
	public static void clearTokenCache() {
		// Drops cached tokens without logging them out, unlike expiry in `getCachedToken`.
		tokenCache.clear();
	}

	/**
	 * Each entry holds the token, the time it was cached in milliseconds, and the login info used
	 * to log it out.
	 */
	private static final ReadLockFreeMap<String, Triple<String, Long, Map<String, String>>> tokenCache = new ReadLockFreeMap<>();
	private static final ReadLockFreeMap<String, Map<String, String>> ierpLoginInfos = new ReadLockFreeMap<>();

}
