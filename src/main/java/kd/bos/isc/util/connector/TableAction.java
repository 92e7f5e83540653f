/*
 * Actions on detail-table rows, resolved from their names.
 */
package kd.bos.isc.util.connector;

/**
 * 明细表操作类型
 */
public enum TableAction {
	_DELETE, _INSERT, _UPDATE, _SAVE;

	/**
	 * A name without a leading underscore returns null at once. Otherwise the match is exact and
	 * case-sensitive, so "_SAVE" gives _SAVE and "_save" gives null.
	 */
	public static TableAction find(String name) {
		if (!name.startsWith("_")) {
			return null;
		}
		if (name.equals(_SAVE.name())) {
			return _SAVE;
		}
		if (name.equals(_DELETE.name())) {
			return _DELETE;
		}
		if (name.equals(_INSERT.name())) {
			return _INSERT;
		}
		if (name.equals(_UPDATE.name())) {
			return _UPDATE;
		}
		return null;
	}
}
