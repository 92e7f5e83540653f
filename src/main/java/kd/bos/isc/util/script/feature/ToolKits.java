/*
 * Registers the tool kits through register(ToolKit), so each kit can add its other elements too:
 * DateToolKit adds NOW, TODAY, the $ ranges, the time units and the date parts.
 */
package kd.bos.isc.util.script.feature;

import kd.bos.isc.util.script.LifeScriptEngine;
import kd.bos.isc.util.script.core.Feature;
import kd.bos.isc.util.script.feature.tool.date.DateToolKit;
import kd.bos.isc.util.script.feature.tool.date.TimePartToolKit;
import kd.bos.isc.util.script.feature.tool.date.TimeUnitToolKit;
import kd.bos.isc.util.script.feature.tool.dynamic.DynamicToolKit;
import kd.bos.isc.util.script.feature.tool.hash.HashToolKit;
import kd.bos.isc.util.script.misc.aes.AESToolKit;

public class ToolKits implements Feature {

	@Override
	public void apply(LifeScriptEngine se) {
		se.register(new DateToolKit());
		se.register(new TimeUnitToolKit());
		se.register(new TimePartToolKit());
		se.register(new HashToolKit());
		se.register(new DynamicToolKit());
		se.register(new AESToolKit());
	}

}
