/*
 * Registers the script SQL functions that write: execute_update and execute_batch. The query
 * functions are registered by Script.
 */
package kd.bos.isc.util.script.feature;

import kd.bos.isc.util.connector.s.ExecuteBatch;
import kd.bos.isc.util.connector.s.ExecuteUpdate;
import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.core.Feature;

public class SqlFeature implements Feature {

	@Override
	public void apply(LifeScriptEngine se) {
		se.register(new ExecuteUpdate(false));
		se.register(new ExecuteBatch());
	}

}
