/*
 * Script function HMAC_SHA256: signs the string form of its first argument with the second as key
 * and returns lowercase hex. Unlike HMAC_SHA1, arrays and lists are not fed element by element.
 * The whole value is converted with D.s and encoded as UTF-8 in a single doFinal.
 */
package kd.bos.isc.util.script.feature.tool.hash;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.script.ScriptContext;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.err.CommonError;
import kd.bos.isc.util.script.core.NativeFunction;

public class HMAC_SHA256 implements NativeFunction {

    private static final String HMAC_SHA_256 = "HmacSHA256";

    public Object call(ScriptContext ctx, Object[] args) {
        Object value = args[0];
        Object key = args[1];
        // A null value or key is rejected before the Mac is built.
        if (value == null || key == null) {
            throw new IllegalArgumentException(ResManager.loadKDString("参数不能为null值", "HMAC_SHA256_0", "bos-isc-util"));
        }
        Mac mac = getMacInstance();
        initMac(key, mac);
        byte[] bytes = mac.doFinal(D.s(value).getBytes(D.UTF_8));
        return toHexString(bytes);
    }

    private void initMac(Object key, Mac mac) {
        SecretKeySpec signingKey = new SecretKeySpec(key.toString().getBytes(D.UTF_8), HMAC_SHA_256);
        try {
            mac.init(signingKey);
        } catch (InvalidKeyException e) {
            throw CommonError.INVALID_HASH_INIT_KEY.wrap(e);
        }
    }

    private Mac getMacInstance() {
        try {
            return Mac.getInstance(HMAC_SHA_256);
        } catch (NoSuchAlgorithmException e) {
            throw CommonError.NO_SUCH_HASH_ALGO.create(e, HMAC_SHA_256);
        }
    }

    private String toHexString(byte[] bytes) {
        StringBuilder hs = new StringBuilder();
        String stmp = "";
        for (int n = 0; bytes != null && n < bytes.length; n++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so the hex is "ff"
            // rather than a sign-extended value.
            stmp = (Integer.toHexString(bytes[n] & 0XFF));
            // A single-digit result gets a leading zero so each byte takes exactly two characters;
            // for example, 0x0A becomes "0a".
            if (stmp.length() == 1) {
                hs.append('0');
            }
            hs.append(stmp);
        }
        return hs.toString().toLowerCase();
    }

    @Override
    public String name() {
        return "HMAC_SHA256";
    }
}
