/*
 * Caches event bindings from the T_ISCB_CON_EVT_BND table in two static maps, so lookups need no
 * database call. init reloads one data center: it drops that center's keys, reads every row and
 * merges in the new entries. find checks the entity set first and then looks up the (entity, data
 * center, event) key. Nothing is cached until init has run.
 */
package kd.bos.isc.util.connector;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.isc.util.data.ReadLockFreeMap;
import kd.bos.isc.util.db.DataRow;
import kd.bos.isc.util.db.DbUtil;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.io.ObjectReader;
import kd.bos.isc.util.misc.Json;

public class EventBindingCache {

	/**
	 * Holds entity names seen by any init call. It is keyed by name only and is never cleared
	 * here.
	 */
	private static final ReadLockFreeMap<String, Boolean> entities = new ReadLockFreeMap<String, Boolean>();

	private static final ReadLockFreeMap<Key, List<EventArgs>> bindings = new ReadLockFreeMap<Key, List<EventArgs>>();

	/**
	 * An unknown entity returns an immutable empty list without building a Key. The argument order
	 * here differs from Key's constructor, which takes entity first.
	 */
	public static List<EventArgs> find(String dataCenter, String entity, String event) {
		if (!entities.containsKey(entity)) {
			return Collections.emptyList();
		}
		return bindings.get(new Key(entity, dataCenter, event));
	}

	public static void init(String dataCenter, Connection cn) {
		// Runs before the read so that bindings dropped from the table disappear for this data
		// center; entity names are not removed.
		removeBindingsByDC(dataCenter);
		String sql = "select fisc_hub,fentity,ftrigger_type,ftrigger_id,fevents,frequired_fields from T_ISCB_CON_EVT_BND";
		ObjectReader<DataRow> reader = DbUtil.executeQuery(cn, sql, Collections.emptyList(), Collections.emptyList());
		// Built locally and copied into the shared maps only after all rows are read.
		Map<String, Boolean> entities = new HashMap<String, Boolean>();
		Map<Key, List<EventArgs>> bindings = new HashMap<Key, List<EventArgs>>();
		try {
			for (DataRow row = reader.read(); row != null; row = reader.read()) {
				String entity = D.s(row.get("fentity"));
				String isc_hub = D.s(row.get("fisc_hub"));
				String trigger_type = D.s(row.get("ftrigger_type"));
				String trigger_id = D.s(row.get("ftrigger_id"));
				// Parsed once per row, so every EventArgs made from this row shares the same map.
				@SuppressWarnings("unchecked")
				Map<String, Object> frequired_fields = (Map<String, Object>) Json.toObject(D.s(row.get("frequired_fields")));
				// A value such as "save,audit" yields two keys, (entity, dataCenter, "save") and
				// (entity, dataCenter, "audit"), and each key gets its own EventArgs.
				String[] events = D.s(row.get("fevents")).split(",");
				entities.put(entity, true);
				for (String event : events) {
					Key key = new Key(entity, dataCenter, D.s(event));
					List<EventArgs> list = bindings.get(key);
					if (list == null) {
						// Rows that share a key append to this list in the order they are read.
						list = new ArrayList<EventArgs>(1);
						bindings.put(key, list);
					}
					list.add(new EventArgs(isc_hub, trigger_type, trigger_id, frequired_fields));
				}
			}
		} finally {
			reader.close();
		}
		EventBindingCache.entities.putAll(entities);
		EventBindingCache.bindings.putAll(bindings);
	}

	private static void removeBindingsByDC(String dataCenter) {
		Collection<Key> keys = new ArrayList<Key>();
		for (Key key : bindings.keySet()) {
			if (dataCenter.equals(key.dataCenter)) {
				keys.add(key);
			}
		}
		// Keys are gathered first and removed afterwards rather than during the keySet loop.
		// dataCenter must be non-null whenever bindings is non-empty.
		bindings.removeAll(keys);
	}

	/**
	 * Equality and hash cover data center, entity and event, and any of them may be null.
	 */
	private static final class Key {

		private String dataCenter;

		private String entity;

		private String event;

		Key(String entity, String dataCenter, String event) {
			this.entity = entity;
			this.event = event;
			this.dataCenter = dataCenter;
		}

		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((dataCenter == null) ? 0 : dataCenter.hashCode());
			result = prime * result + ((entity == null) ? 0 : entity.hashCode());
			result = prime * result + ((event == null) ? 0 : event.hashCode());
			return result;
		}

		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Key other = (Key) obj;
			if (dataCenter == null) {
				if (other.dataCenter != null)
					return false;
			} else if (!dataCenter.equals(other.dataCenter))
				return false;
			if (entity == null) {
				if (other.entity != null)
					return false;
			} else if (!entity.equals(other.entity))
				return false;
			if (event == null) {
				if (other.event != null)
					return false;
			} else if (!event.equals(other.event))
				return false;
			return true;
		}
	}

	/**
	 * Holds the values from one table row; getRequiredFields returns the parsed map itself, not a
	 * copy.
	 */
	public static final class EventArgs {

		private String trigger_type;

		private String trigger_id;

		private String isc_hub;

		private Map<String, Object> required_fields;

		public String getTriggerType() {
			return trigger_type;
		}

		public String getTriggerId() {
			return trigger_id;
		}

		public String getIscHub() {
			return isc_hub;
		}

		public Map<String, Object> getRequiredFields() {
			return required_fields;
		}

		public EventArgs(String isc_hub, String trigger_type, String trigger_id, Map<String, Object> required_fields) {
			super();
			this.isc_hub = isc_hub;
			this.trigger_type = trigger_type;
			this.trigger_id = trigger_id;
			this.required_fields = required_fields;
		}
	}

}
