/*
 * Looks at the URL a request is about to be sent to and gives the part the connection is opened
 * against: the text between "://" and the next '/', e.g. "host:8080", or "ip:port=>host" when the
 * URL names an HTTP proxy before the real host.
 */
package kd.bos.isc.util.misc;

public class SimpleFC {

	public static String visit(String url) {
		int i = url.indexOf("://");
		int begin = i < 0 ? 0 : i + "://".length();
		int end = url.indexOf('/', begin);
		return end < 0 ? url.substring(begin) : url.substring(begin, end);
	}
}
