/*
 * Gathers the hash and signing script functions into one toolkit, then adds one function per
 * HmacAlgorithm constant in declaration order. isFor always returns false, so the toolkit is never
 * selected for an object.
 */
package kd.bos.isc.util.script.feature.tool.hash;

import kd.bos.isc.util.script.core.AbstractToolKit;
import kd.bos.isc.util.script.feature.tool.hash.mac.HmacAlgorithm;

public class HashToolKit extends AbstractToolKit {

    public HashToolKit() {
        register(new CRC32());
        register(new MD5());
        register(new SHA1());
        register(new SHA256());
        register(new SHA384());
        register(new MUR());
        register(new MUR32());
        register(new MUR16());
        register(new HMAC_SHA1());
        register(new HMAC_SHA256());
        register(new RSA_SHA256());
        for (HmacAlgorithm value : HmacAlgorithm.values()) {
            register(value.function());
        }

    }

    @Override
    public boolean isFor(Object object) {
        return false;
    }
}
