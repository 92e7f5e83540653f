/*
 * An output stream that stores an attachment: getAttachmentId gives its id once close has
 * finished. markError, called before close, makes close discard the data instead.
 */
package kd.bos.isc.util.io;

import java.io.OutputStream;

public abstract class AbstractOutputStream extends OutputStream {

	public abstract String getAttachmentId();

	public abstract void markError();
}
