/*
 * Script function DateFormat(date[, pattern]): the date as text in a SimpleDateFormat pattern,
 * yyyy-MM-dd HH:mm:ss by default. A null date gives null; a new format is made on every call.
 */
package kd.bos.isc.util.script.feature.tool.date;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.script.ScriptContext;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.script.core.NativeFunction;

public class DateFormat implements NativeFunction {

	@Override
	public String name() {
		return "DateFormat";
	}

	@Override
	public String toString() {
		return name();
	}

	@Override
	public Object call(ScriptContext ctx, Object[] args) {
		Date date = DateNew.toDate(args[0]);
		if (date == null) {
			return null;
		}
		String pattern = args.length > 1 ? D.s(args[1]) : null;
		return new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm:ss" : pattern).format(date);
	}

}
