/*
 * Script function HMAC_SHA1: signs its first argument with the second as key and returns the
 * result as uppercase hex. Each call builds a fresh Mac and initialises it with the key's UTF-8
 * bytes. It then feeds the value, finishes, and encodes the digest, so no state is shared between
 * calls.
 */
package kd.bos.isc.util.script.feature.tool.hash;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.script.ScriptContext;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.err.CommonError;
import kd.bos.isc.util.script.core.NativeFunction;

public class HMAC_SHA1 implements NativeFunction {

    private static final String ALGO_HMAC_SHA1 = "HmacSHA1";

    private static final char[] DIGITAL = "0123456789ABCDEF".toCharArray();

    public Object call(ScriptContext ctx, Object[] args) {
        Object value = args[0];
        Object key = args[1];
        // Both value and key are required; either one being null fails before any Mac is created.
        if (value == null || key == null) {
            throw new IllegalArgumentException(ResManager.loadKDString("参数不能为null值", "HMAC_SHA1_0", "bos-isc-util"));
        }
        Mac mac = getMacInstance();
        initMac(key, mac);
        update(value, mac);
        return toHexString(mac.doFinal());
    }

    private void initMac(Object key, Mac mac) {
        SecretKeySpec signingKey = new SecretKeySpec(key.toString().getBytes(D.UTF_8),
                ALGO_HMAC_SHA1);
        try {
            mac.init(signingKey);
        } catch (InvalidKeyException e) {
            throw CommonError.INVALID_HASH_INIT_KEY.wrap(e);
        }
    }

    private Mac getMacInstance() {
        try {
            return Mac.getInstance(ALGO_HMAC_SHA1);
        } catch (NoSuchAlgorithmException e) {
            throw CommonError.NO_SUCH_HASH_ALGO.create(e, ALGO_HMAC_SHA1);
        }
    }

    private void update(Object value, Mac mac) {
        // Array or List elements are fed one after another in order, so ["a","b"] signs the same
        // bytes as "ab"; a null element throws.
        if (value instanceof Object[]) {
            for (Object s : (Object[]) value) {
                mac.update(s.toString().getBytes(D.UTF_8));
            }
        } else if (value instanceof List) {
            for (Object s : (List<?>) value) {
                mac.update(s.toString().getBytes(D.UTF_8));
            }
        } else {
            mac.update(value.toString().getBytes(D.UTF_8));
        }
    }

    private String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] result = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble comes first, so byte 0x3C gives '3' then 'C'. Masking with 0xF0
            // before the shift keeps a negative byte's index within 0 to 15.
            result[i * 2] = DIGITAL[(bytes[i] & 0xF0) >> 4];
            result[i * 2 + 1] = DIGITAL[bytes[i] & 0x0F];
        }
        return new String(result);
    }

    @Override
    public String name() {
        return "HMAC_SHA1";
    }
}
