/*
 * Decrypts the sql parameter with the context key and passes it to Util.checkPermission with the
 * subclass's operation kind. It then runs the subclass on a connection taken from the context, and
 * the finally block always hands that connection back through dispose.
 */
package kd.bos.isc.util.connector.server;

import java.sql.Connection;
import java.util.Map;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.misc.Cipher;

public abstract class AbstractSqlCommandExecutor extends AbstractCommandExecutor{
	
	protected abstract ConnectorContext.Operation getOperation();
	
	protected abstract Object exec(ConnectorContext ctx,Connection cn,String sql,Map<String, Object> params);

	@Override
	protected final Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String text=D.s(params.get("sql"));
		String key=ctx.getKey();
		String sql=Cipher.decrypt(text,key);
		// The permission check runs before a connection is taken, so an exception thrown there
		// never borrows one.
		Util.checkPermission(ctx, sql, params, getOperation());
		Connection cn=ctx.getConnection();
		try{
			return exec(ctx,cn,sql,params);
		}finally{
			ctx.dispose(cn);
		}		
	}
}
