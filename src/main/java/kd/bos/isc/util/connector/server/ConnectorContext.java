/*
 * Gives dispatcher commands access to their host: JDBC connections and their release, logging,
 * per-table permission checks by `Operation`, asynchronous result holders looked up by id, and
 * transaction support.
 */
package kd.bos.isc.util.connector.server;

import java.sql.Connection;
import java.util.Map;

public interface ConnectorContext {
	
	public enum Operation{
		READ,WRITE,EXECUTE
	}
	
	public Connection getConnection();
	
	public void dispose(Connection conn);
	
	public void logger(String key,Throwable e);
	
	public void logger(String level,String category,Map<String,Object> map);
	
	public boolean isValid(String table,Operation op);
	
	public Returns createReturns(String command);
	
	public Object getResult(String id);
	
	public void removeResult(String id);
	
	public boolean supportsTransaction();
	
	public String getKey();

}
