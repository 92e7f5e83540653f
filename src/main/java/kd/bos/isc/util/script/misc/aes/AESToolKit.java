/*
 * Registers the encrypt and decrypt functions as one toolkit; isFor answers false for every
 * object.
 */
package kd.bos.isc.util.script.misc.aes;

import kd.bos.isc.util.script.core.AbstractToolKit;

public class AESToolKit extends AbstractToolKit {

	public AESToolKit() {
		register(new AESEncrypt());
		register(new AESDecrypt());
	}

	@Override
	public boolean isFor(Object object) {
		return false;
	}

}
