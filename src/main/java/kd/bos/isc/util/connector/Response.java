/*
 * Result of one server-side save for a record id. Through the Context interface it also exposes
 * type, id and message to scripts, and it refuses every write.
 */
package kd.bos.isc.util.connector;

import java.util.Map;

import kd.bos.isc.util.misc.StringUtil;
import kd.bos.isc.util.script.context.Context;

/**
 * 服务端操作结果
 *
 */
public final class Response implements Context {
	private String id;
	private SaveDataType type;
	private Map<String, String> entry_mappings;
	private String errorMessage;

	/**
	 * Both error constructors fix the type to FAILED. Only the third constructor sets entry
	 * mappings, so a failed response returns null mappings.
	 */
	public Response(String id, Throwable error) {
		this.id = id;
		this.errorMessage = StringUtil.toString(error);
		this.type = SaveDataType.FAILED;
	}

	public Response(String id, String errorMessage) {
		this.id = id;
		this.errorMessage = errorMessage;
		this.type = SaveDataType.FAILED;

	}

	public Response(String id, SaveDataType type, Map<String, String> entry_mappings) {
		this.id = id;
		this.type = type;
		this.entry_mappings = entry_mappings;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Map<String, String> getEntryMappings() {
		return entry_mappings;
	}

	public String getId() {
		return id;
	}

	public SaveDataType getType() {
		return type;
	}

	/**
	 * Leaves the error message and the mappings out of the text.
	 */
	@Override
	public String toString() {
		return "Response{" + "id='" + id + '\'' + ", type=" + type + '}';
	}

	/**
	 * type comes back as the enum name, e.g. "FAILED"; any property outside the three answered
	 * here gives null.
	 */
	@Override
	public Object get(String property) {
		if ("type".equals(property)) {
			return type.name();
		}
		if ("id".equals(property)) {
			return id;
		}
		if ("message".equals(property)) {
			return errorMessage;
		}
		return null;
	}

	@Override
	public boolean set(String property, Object value) {
		return false;
	}

	/**
	 * Reports exactly the three properties get answers, even when one of their values is null.
	 */
	@Override
	public boolean contains(String property) {
		if ("type".equals(property)) {
			return true;
		}
		if ("id".equals(property)) {
			return true;
		}
		if ("message".equals(property)) {
			return true;
		}
		return false;
	}
}
