/*
 * Defines shared error descriptors as interface constants, each built from a Chinese message
 * template, a resource key and the bos-isc-util project, and tagged with CommonError.class.
 * Templates use positional placeholders #{0}, #{1} that callers fill in order. Keys run
 * CommonError_0 through CommonError_30 in declaration order. A new entry needs the next unused
 * key, since a reused key would point at another entry's text.
 */
package kd.bos.isc.util.err;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

/**
 * 重要&通用异常
 **/
public interface CommonError extends ResourceBundle
{
	/**
	 * Takes two arguments: #{0} is the WSDL URL and #{1} is the reason.
	 */
	E WSDL_ERROR = new E(new MultiLangEnumBridge(
			"Web服务的WSDL加载失败，URL是：#{0}；原因：#{1}",
			"CommonError_0", "bos-isc-util"),CommonError.class);

	X WEB_SERVICE_ERROR = new X(new MultiLangEnumBridge("Web服务的调用失败，原因：#{0}",
			"CommonError_1", "bos-isc-util"),CommonError.class);

	E CLASS_NOT_FOUND = new E(new MultiLangEnumBridge("类（#{0}）不存在。",
			"CommonError_2", "bos-isc-util"),CommonError.class);

	E ILLEGAL_OPERATION = new E(new MultiLangEnumBridge("非法操作，原因：#{0}",
			"CommonError_3", "bos-isc-util"),CommonError.class);

	X SCRIPT_RUNTIME_ERROR = new X(new MultiLangEnumBridge("脚本执行失败，原因是：#{0}",
			"CommonError_4", "bos-isc-util"),CommonError.class);

	/**
	 * The template ends each line with CRLF and embeds the script text as #{1}, so the message
	 * grows with the script's length.
	 */
	E SCRIPT_GRAMMAR_ERROR = new E(new MultiLangEnumBridge("脚本中存在语法错误，原因是：#{0}\r\n"
			+ "脚本如下：#{1}\r\n",
			"CommonError_5", "bos-isc-util"),CommonError.class);

	/**
	 * Single-argument variant of SCRIPT_GRAMMAR_ERROR that reports only the reason, without the
	 * script text.
	 */
	X SCRIPT_GRAMMAR_ERRORX = new X(new MultiLangEnumBridge("脚本中存在语法错误，原因是：#{0}",
			"CommonError_6", "bos-isc-util"),CommonError.class);

	E INSTANTIATION_FAILURE = new E(new MultiLangEnumBridge("类（#{0}）实例化失败。",
			"CommonError_7", "bos-isc-util"),CommonError.class);

	X ENCRYPTION_FAILURE = new X(new MultiLangEnumBridge("加密失败，原因是：#{0}",
			"CommonError_8", "bos-isc-util"),CommonError.class);

	X DECRYPTION_FAILURE = new X(new MultiLangEnumBridge("解密失败，原因是：#{0}",
			"CommonError_9", "bos-isc-util"),CommonError.class);

	X INPUT_READER_FAILURE = new X(new MultiLangEnumBridge("数据读取失败，原因是：#{0}",
			"CommonError_10", "bos-isc-util"),CommonError.class);

	X OUTPUT_WRITER_FAILURE = new X(new MultiLangEnumBridge("数据写入失败，原因是：#{0}",
			"CommonError_11", "bos-isc-util"),CommonError.class);

	E MALFORMED_URL = new E(new MultiLangEnumBridge("URL格式不合法，URL是：#{0}",
			"CommonError_12", "bos-isc-util"),CommonError.class);

	E CONNECTION_OPEN_ERROR = new E(new MultiLangEnumBridge("网络连接异常，URL是：#{0}",
			"CommonError_13", "bos-isc-util"),CommonError.class);

	E PROTOCOL_ERROR = new E(new MultiLangEnumBridge("网络协议“#{0}”非法。",
			"CommonError_14", "bos-isc-util"),CommonError.class);

	/**
	 * Points to a misused https scheme; #{0} is the URL that was accessed.
	 */
	E PROTOCOL_NOT_MATCHED = new E(new MultiLangEnumBridge("访问失败，可能是由于误用了https。访问的URL是：#{0}",
			"CommonError_15", "bos-isc-util"),CommonError.class);

	E INVALID_CHARSET = new E(new MultiLangEnumBridge("不支持字符集“#{0}”。",
			"CommonError_16", "bos-isc-util"),CommonError.class);

	/**
	 * Two arguments: the URL as #{0}, then the reason as #{1}.
	 */
	E REQUEST_SEND_ERROR = new E(new MultiLangEnumBridge("网络请求失败，URL是：#{0}，原因是：#{1}",
			"CommonError_17", "bos-isc-util"),CommonError.class);

	E UNKNOWN_HOST_ERROR = new E(new MultiLangEnumBridge("服务器域名（#{0}）找不到。",
			"CommonError_18", "bos-isc-util"),CommonError.class);

	/**
	 * Four arguments in order: a message, the URL, the error code and the response headers. A
	 * blank line separates the message from the rest.
	 */
	C UNKNOWN_SERVER_ERROR = new C(
			new MultiLangEnumBridge("#{0}\r\n\r\nURL：#{1}\r\n"
					+ "错误码：#{2}\r\nResponse Headers：#{3}",
					"CommonError_19", "bos-isc-util"),CommonError.class);

	/**
	 * The timeout comes first: #{0} is the wait limit in milliseconds and #{1} is the lock that
	 * could not be acquired.
	 */
	C LOCK_TIMEOUT = new C(new MultiLangEnumBridge("在要求的时间范围（#{0}毫秒）内未能获取锁（#{1}），请重试操作或通知系统管理员。",
			"CommonError_20", "bos-isc-util"),CommonError.class);

	X THREAD_INTERRUPTED = new X(new MultiLangEnumBridge("当前线程的等待被中断，原因是：#{0}",
			"CommonError_21", "bos-isc-util"),CommonError.class);

	X LOCAL_HOST_LOOKUP_ERROR = new X(new MultiLangEnumBridge("查找本机IP失败，原因是：#{0}",
			"CommonError_22", "bos-isc-util"),CommonError.class);

	E NETWORK_UNREACHABLE = new E(new MultiLangEnumBridge("网络连接不通，URL是：#{0}",
			"CommonError_23", "bos-isc-util"),CommonError.class);

	E READ_TIMED_OUT = new E(new MultiLangEnumBridge("网络响应超时，URL是：#{0}",
			"CommonError_24", "bos-isc-util"),CommonError.class);

	E CONNECTION_REFUSED = new E(new MultiLangEnumBridge("网络连接被拒绝，URL是：#{0}",
			"CommonError_25", "bos-isc-util"),CommonError.class);

	E CANNOT_ASSIGN_REQUESTED_ADDRESS = new E(new MultiLangEnumBridge("网络连接不能设置请求地址，URL是：#{0}",
			"CommonError_26", "bos-isc-util"),CommonError.class);

	E XML_READER_FAILURE = new E(new MultiLangEnumBridge("加载XML失败，URL是：#{0}",
			"CommonError_27", "bos-isc-util"),CommonError.class);

	/**
	 * #{0} is the name of the unsupported hash algorithm.
	 */
	E NO_SUCH_HASH_ALGO = new E(new MultiLangEnumBridge("不支持哈西算法（#{0}）。",
			"CommonError_28", "bos-isc-util"),CommonError.class);

	X INVALID_HASH_INIT_KEY = new X(new MultiLangEnumBridge("用来进行哈希算法初始化的值不合法，原因是：#{0}",
			"CommonError_29", "bos-isc-util"),CommonError.class);

	/**
	 * #{0} is the reason the message template was rejected.
	 */
	X INVALID_MSG_TEMPLATE = new X(new MultiLangEnumBridge("消息模板格式不合法，原因是：#{0}",
			"CommonError_30", "bos-isc-util"),CommonError.class);
}
