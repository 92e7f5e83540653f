/*
 * Text helpers: shortening a text to a limit, and turning a Throwable into its stack-trace text or
 * into the messages of its whole cause chain.
 */
package kd.bos.isc.util.misc;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringUtil {

	private StringUtil() {
	}

	/**
	 * Cuts s to at most max characters; null stays null.
	 */
	public static String trim(String s, int max) {
		if (s == null || s.length() <= max) {
			return s;
		}
		return s.substring(0, max);
	}

	/**
	 * The stack trace as printStackTrace writes it, causes included; null gives null.
	 */
	public static String toString(Throwable t) {
		if (t == null) {
			return null;
		}
		StringWriter out = new StringWriter();
		PrintWriter pw = new PrintWriter(out);
		t.printStackTrace(pw);
		pw.flush();
		return out.toString();
	}

	/**
	 * Joins the messages of t and its causes, one per line, skipping empty messages and a message
	 * that merely repeats the one of the cause (as Throwable(cause) makes it). A chain without any
	 * message gives the class name of t. Never null.
	 */
	public static String getMessage(Throwable t) {
		if (t == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Throwable e = t; e != null; e = e.getCause()) {
			String msg = e.getMessage();
			Throwable cause = e.getCause();
			if (msg == null || msg.length() == 0 || (cause != null && msg.equals(cause.toString()))) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("\r\n");
			}
			sb.append(msg);
		}
		return sb.length() == 0 ? t.getClass().getName() : sb.toString();
	}
}
