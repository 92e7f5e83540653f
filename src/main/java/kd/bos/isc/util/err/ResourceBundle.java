/*
 * Base of the error-descriptor interfaces such as CommonError. A descriptor pairs a multi-language
 * message template with the class that declares it. Templates hold positional placeholders #{0},
 * #{1}, ... that are replaced by the arguments in order; a placeholder without an argument stays
 * as written. Every descriptor builds an IscBizException whose code is the resource key.
 */
package kd.bos.isc.util.err;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.isc.util.except.IscBizException;

public interface ResourceBundle {

	/**
	 * Holds the template and renders it with arguments.
	 */
	abstract class Resource {
		private final MultiLangEnumBridge bridge;

		protected Resource(MultiLangEnumBridge bridge, Class<?> owner) {
			this.bridge = bridge;
		}

		private String render(Object[] args) {
			String text = bridge.loadKDString();
			StringBuilder sb = new StringBuilder(text.length() + 32);
			int i = 0;
			while (i < text.length()) {
				int k = text.indexOf("#{", i);
				int e = k < 0 ? -1 : text.indexOf('}', k + 2);
				if (e < 0) {
					sb.append(text, i, text.length());
					break;
				}
				int n = index(text.substring(k + 2, e));
				sb.append(text, i, k);
				if (n >= 0 && args != null && n < args.length) {
					sb.append(args[n]);
				} else {
					sb.append(text, k, e + 1);
				}
				i = e + 1;
			}
			return sb.toString();
		}

		private static int index(String s) {
			try {
				return Integer.parseInt(s);
			} catch (NumberFormatException e) {
				return -1;
			}
		}

		protected IscBizException build(Throwable cause, Object... args) {
			return new IscBizException(bridge.getResID(), render(args), cause);
		}
	}

	/**
	 * An error with a cause and arguments.
	 */
	class E extends Resource {
		public E(MultiLangEnumBridge bridge, Class<?> owner) {
			super(bridge, owner);
		}

		public IscBizException create(Throwable cause, Object... args) {
			return build(cause, args);
		}
	}

	/**
	 * An error that wraps a cause; the cause's message is the only argument, #{0}.
	 */
	class X extends Resource {
		public X(MultiLangEnumBridge bridge, Class<?> owner) {
			super(bridge, owner);
		}

		public IscBizException wrap(Throwable cause) {
			String msg = cause == null ? null : cause.getMessage();
			if (msg == null && cause != null) {
				msg = cause.getClass().getName();
			}
			return build(cause, msg);
		}
	}

	/**
	 * An error with arguments only.
	 */
	class C extends Resource {
		public C(MultiLangEnumBridge bridge, Class<?> owner) {
			super(bridge, owner);
		}

		public IscBizException create(Object... args) {
			return build(null, args);
		}
	}
}
