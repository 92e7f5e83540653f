/*
 * Keeps two tables for the hub connector. One holds a single server row with the remote URL, the
 * permission mode and the encrypted access key. The other holds one permit string per metadata
 * name. Permits are loaded for a data center into a static cache on the first hasPermission call
 * and reused after that. Only another call to loadIscHubPermissions refreshes the cache. Loading
 * the server row decrypts the access key and registers the resulting login map with
 * ConnectorCallback and EventBindingUtil.
 */
package kd.bos.isc.util.connector;

import java.sql.Connection;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.isc.util.connector.server.ConnectorCallback;
import kd.bos.isc.util.connector.server.ConnectorContext;
import kd.bos.isc.util.data.ReadLockFreeMap;
import kd.bos.isc.util.db.DataRow;
import kd.bos.isc.util.db.DbUtil;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.io.ObjectReader;
import kd.bos.isc.util.misc.Cipher;
import kd.bos.isc.util.misc.Hash;
import kd.bos.isc.util.misc.Json;

/**
 *  datacenter -> operations  
 */
public class IscHubConfigUtil {

	public static final String T_ISC_HUB_SERVER = "T_ISC_HUB_SERVER";
	public static final String T_ISC_HUB_PERMIT = "T_ISC_HUB_PERMIT";

	/**
	 * The caller supplies the large-text type name for ffilter, and saveIscHubPermit never fills
	 * that column.
	 */
	public static void createIscHubPermitTable(Connection cn, String typeOfClob) {
		String sql = "create table "
				+ T_ISC_HUB_PERMIT
				+ "(fid varchar(32) not null,fname varchar(250) not null,fpermit varchar(50) not null,ftime datetime not null,ffilter "
				+ typeOfClob + ",CONSTRAINT PK_ISC_HUB_PERMIT primary key(fid))";
		DbUtil.executeUpdate(cn, sql);
	}

	public static void clearIscHubPermissions(Connection cn) {
		String sql = "DELETE FROM " + T_ISC_HUB_PERMIT;
		DbUtil.executeUpdate(cn, sql);
	}

	/**
	 * The id is the MD5 of the lower-cased, trimmed name, while fname keeps the name as given.
	 * Saving "Foo " after "foo" therefore produces the same id, and the insert fails on the
	 * primary key.
	 */
	public static void saveIscHubPermit(Connection cn, String meta, String permit) {
		String id = Hash.md5(meta.toLowerCase().trim());
		Timestamp time = new Timestamp(System.currentTimeMillis());
		String insert = "INSERT INTO " + T_ISC_HUB_PERMIT
				+ "(fid,fname,fpermit,ftime) VALUES (?,?,?,?)";
		List<Object> values = Arrays.asList(id, meta, permit, time);
		List<Integer> types = Arrays.asList(Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.TIMESTAMP);
		DbUtil.executeUpdate(cn, insert, values, types);
	}

	/**
	 * Reads every permit row whatever dataCenter is and keys the map by the lower-cased but
	 * untrimmed fname. Among names that match after lower-casing, the last row read wins. The
	 * result replaces the cached map for dataCenter, and the reader is closed even if a row fails.
	 */
	public static Map<String, String> loadIscHubPermissions(Connection cn, String dataCenter) {
		ObjectReader<DataRow> reader = DbUtil.executeQuery(cn,
				"select fname,fpermit from " + T_ISC_HUB_PERMIT, new ArrayList<Object>(0), new ArrayList<Integer>(0));
		try {
			Map<String, String> map = new HashMap<String, String>();
			for (DataRow row = reader.read(); row != null; row = reader.read()) {
				String meta = D.s(row.get("fname"));
				String permit = D.s(row.get("fpermit"));
				map.put(meta.toLowerCase(), permit);
			}
			permissions.put(dataCenter, map);
			return map;
		} finally {
			reader.close();
		}
	}

	/**
	 * Only the first check for a data center reads the database, and the connection from ctx goes
	 * back through ctx.dispose even if loading throws. A name with no permit is always denied.
	 * Otherwise the check is a substring test of op.toString() against the stored text, so one
	 * permit string can list several operations.
	 */
	public static boolean hasPermission(String dataCenter, String meta, ConnectorContext.Operation op,
			ConnectorContext ctx) {
		Map<String, String> map = permissions.get(dataCenter);
		if (map == null) {
			Connection cn = ctx.getConnection();
			try {
				map = loadIscHubPermissions(cn, dataCenter);
			} finally {
				ctx.dispose(cn);
			}
		}
		String name = meta.toLowerCase();
		String permit = map.get(name);
		if (permit == null) {
			return false;
		}
		return permit.contains(op.toString());
	}

	public static void createIscHubServerTable(Connection cn, String typeOfClob) {
		String sql = "create table " + T_ISC_HUB_SERVER
				+ "(fid char(1) not null,fierp_server_url varchar(255) not null,fpermission_mode varchar(50) not null,fisc_access_key "
				+ typeOfClob + " not null,CONSTRAINT PK_ISC_HUB_SERVER primary key(fid))";
		DbUtil.executeUpdate(cn, sql);
	}

	/**
	 * The table holds at most one row: the old row is deleted first and the new one is always
	 * written with fid '1'. loadIscHubServerInfo later decrypts the key and parses it as JSON.
	 */
	public static void saveIscHubServerInfo(Connection cn, String ierp_server_url, String isc_access_key,
			PermissionMode mode) {
		String sql = "delete from " + T_ISC_HUB_SERVER;
		DbUtil.executeUpdate(cn, sql);

		sql = "INSERT INTO " + T_ISC_HUB_SERVER
				+ "(fid,fierp_server_url,fisc_access_key,fpermission_mode) VALUES('1',?,?,?)";
		List<Object> values = Arrays.asList(ierp_server_url, isc_access_key, mode.toString());
		List<Integer> types = Arrays.asList(Types.VARCHAR, Types.VARCHAR, Types.VARCHAR);
		DbUtil.executeUpdate(cn, sql, values, types);
	}

	/**
	 * Returns null when no server row exists. dataCenter is used only to register the decrypted
	 * login map, and removeAccessToken runs after both registrations, using the same map.
	 */
	public static Map<String, String> loadIscHubServerInfo(Connection cn, String dataCenter) {
		String sql = "select fid,fierp_server_url,fisc_access_key,fpermission_mode from " + T_ISC_HUB_SERVER;
		DataRow row = DbUtil.executeRow(cn, sql);
		if (row == null) {
			return null;
		}

		String ierp_server_url = D.s(row.get("fierp_server_url"));
		String isc_access_key = D.s(row.get("fisc_access_key"));
		String permission_mode = D.s(row.get("fpermission_mode"));

		@SuppressWarnings("unchecked")
		Map<String, String> loginInfo = (Map<String, String>) Json.toObject(Cipher.decrypt(isc_access_key));
		ConnectorCallback.registerLoginInfo(dataCenter, loginInfo, ierp_server_url, permission_mode);
		EventBindingUtil.registerLoginInfo(loginInfo);
		ConnectorCallback.removeAccessToken(loginInfo);
		return loginInfo;
	}

	/**
	 * Maps each data center to its lower-cased metadata name to permit string map; only
	 * loadIscHubPermissions fills it.
	 */
	private static final ReadLockFreeMap<String, Map<String, String>> permissions = new ReadLockFreeMap<>();
}
