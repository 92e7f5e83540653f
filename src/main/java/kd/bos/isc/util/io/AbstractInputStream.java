/*
 * An input stream that can be told, before close, that its use failed, so close can release what
 * the failed transfer leaves behind.
 */
package kd.bos.isc.util.io;

import java.io.InputStream;

public abstract class AbstractInputStream extends InputStream {

	public abstract void markError();
}
