/*
 * Contract for pushing a batch of row maps for one entity event over a database connection.
 */
package kd.bos.isc.util.connector;

import java.sql.Connection;
import java.util.Collection;
import java.util.Map;

public interface DataPusher {

	public void push(Connection cn, String dataCenter, String entity, String event, Collection<Map<String, Object>> datas);

}
