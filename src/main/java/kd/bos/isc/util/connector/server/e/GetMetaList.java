/*
 * Reports every table name returned by GetTables.get as MetaType.TABLE in a map from name to type.
 * A name that appears twice ends up as a single entry.
 */
package kd.bos.isc.util.connector.server.e;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.isc.util.connector.server.AbstractCommandExecutor;
import kd.bos.isc.util.connector.server.ConnectorContext;
import kd.bos.isc.util.connector.server.MetaType;

/**
 * 表列表查询
 *
 */

public class GetMetaList extends AbstractCommandExecutor {

	@Override
	public String getCommand() {
		return "get_metas";
	}

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		List<String> ts = GetTables.get(ctx);

		Map<String, MetaType> metas = new HashMap<>(ts.size());
		for (String t : ts) {
			metas.put(t, MetaType.TABLE);
		}

		return metas;
	}

}
