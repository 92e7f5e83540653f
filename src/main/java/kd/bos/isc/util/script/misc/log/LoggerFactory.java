/*
 * Hands out loggers by name or class; DEFAULT ignores both and returns one shared DefaultLogger,
 * and REF wraps DEFAULT in a Const.
 */
package kd.bos.isc.util.script.misc.log;

import kd.bos.isc.util.script.misc.Const;

public interface LoggerFactory {

	Logger getLogger(String name);

	Logger getLogger(Class<?> cls);

	public static LoggerFactory DEFAULT = new LoggerFactory() {

		private DefaultLogger log;

		@Override
		public Logger getLogger(String name) {
			// The logger is created on the first request and reused for every later name.
			if (log == null) {
				log = new DefaultLogger();
			}
			return log;
		}

		@Override
		public Logger getLogger(Class<?> cls) {
			// The class form delegates with the class name.
			return getLogger(cls.getName());
		}

	};

	public static final Const<LoggerFactory> REF = new Const<LoggerFactory>(DEFAULT);

}
