/*
 * Adapts a value-returning exec to the CommandExecutor callback form by storing whatever the
 * subclass returns in the given Returns.
 */
package kd.bos.isc.util.connector.server;

import java.util.Map;

public abstract class AbstractCommandExecutor implements CommandExecutor{

	@Override
	public final void exec(ConnectorContext ctx, Map<String, Object> params, Returns returns) {
		Object result=exec(ctx, params);
		returns.setResult(result);	
	}
	
	protected abstract Object exec(ConnectorContext ctx, Map<String, Object> params);
}
