/*
 * Derives repeatable record IDs by hashing the UTF-8 text of source values, so the same source
 * always maps to the same ID. Each generator takes either a single value or an Object[]; arrays
 * are mapped element by element through recursion, keeping positions and yielding null for null
 * elements.
 */
package kd.bos.isc.util.connector.s;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.misc.Base64;
import kd.bos.isc.util.misc.Hash;

public class IDUtil {


	/**
	 * 生成bos数据库表的记录ID
	 * 
	 * @param value   源ID
	 * @param bostype 实体类型编码
	 * @return bos数据库表的记录ID
	 */
	public static Object newBOSID(Object value, final byte[] bostype) {
		if (value == null) {
			return null;
		}
		if (!(value instanceof Object[])) {
			String s = D.s(value);
			if (s == null) {
				return null;
			}
			// The BOS ID is the MD5 digest of the text followed by the entity type bytes,
			// Base64-encoded; for example, a 16-byte digest plus 4 type bytes encodes a 20-byte
			// buffer.
			byte[] raw = Hash.md5(s.getBytes(D.UTF_8));
			return compositeBOID(raw, bostype);

		} else {
			Object[] values = (Object[]) value;
			Object[] ids = new Object[values.length];
			int i = 0;
			for (Object id : values) {
				// A nested array yields a nested array of IDs, since the recursion applies again
				// at each level.
				ids[i++] = newBOSID(id, bostype);
			}
			return ids;
		}
	}

	/**
	 * Both arrays must be non-null; the bostype bytes always follow raw in the buffer before
	 * encoding.
	 */
	public static Object compositeBOID(byte[] raw, final byte[] bostype) {
		byte[] tmp = new byte[raw.length + bostype.length];
		System.arraycopy(raw, 0, tmp, 0, raw.length);
		System.arraycopy(bostype, 0, tmp, raw.length, bostype.length);
		return new String( Base64.encode(tmp),D.UTF_8);
	}

	/**
	 * 生成IERP的记录ID
	 * 
	 * @param value 源ID
	 * @return IERP的记录ID
	 */
	public static Object newIerpID(Object value) {
		if (value == null) {
			return null;
		}
		if (!(value instanceof Object[])) {
			String s = D.s(value);
			if (s == null) {
				return null;
			}
			return Math.abs(Hash.mur64(s.getBytes(D.UTF_8)));

		} else {
			Object[] values = (Object[]) value;
			Object[] ids = new Object[values.length];
			int i = 0;
			for (Object id : values) {
				ids[i++] = newIerpID(id);
			}
			return ids;
		}
	}

	/**
	 * 生成MD5的long型hash值
	 * 
	 * @param value 源值
	 * @return hash值
	 */
	public static Object newMd5I64(Object value) {
		if (value == null) {
			return null;
		}
		if (!(value instanceof Object[])) {
			String s = D.s(value);
			if (s == null) {
				return null;
			}
			return Hash.md5i64(s.getBytes(D.UTF_8));

		} else {
			Object[] values = (Object[]) value;
			Object[] ids = new Object[values.length];
			int i = 0;
			for (Object id : values) {
				ids[i++] = newMd5I64(id);
			}
			return ids;
		}
	}
}
