/*
 * Symmetric encryption of strings and bytes under a text key. The string calls turn UTF-8 text
 * into cipher bytes and then into Base64 text, and decryption runs those steps in reverse. Every
 * call goes through transform, which builds a new javax.crypto.Cipher each time from the
 * configured algorithm and a key derived by MD5 of the key text.
 */
package kd.bos.isc.util.misc;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.except.IscBizException;

public class Cipher {
    private Cipher() {
    }

    public static String encrypt(String s) {
        return encrypt(s, DEFAULT_KEY);
    }

    public static String decrypt(String c) {
        return decrypt(c, DEFAULT_KEY);
    }

    public static String encrypt(String s, String key) {
        try {
            byte[] tmp = encrypt(s.getBytes(D.UTF_8), key);
            return new String(Base64.encode(tmp), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IscBizException(e);
        }
    }

    public static String decrypt(String c, String key) {
        try {
            byte[] tmp = Base64.decode(c.getBytes(D.UTF_8));
            return new String(decrypt(tmp, key), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IscBizException(e);
        }
    }

    public static byte[] encrypt(byte[] data, String key) {
        return transform(data, key, javax.crypto.Cipher.ENCRYPT_MODE);
    }

    public static byte[] decrypt(byte[] data, String key) {
        return transform(data, key, javax.crypto.Cipher.DECRYPT_MODE);
    }

    /**
     * A BadPaddingException, the usual sign of a wrong key on decryption, becomes a localized
     * "wrong password" error. Any other failure is thrown as returned by D.e.
     */
    private static byte[] transform(byte[] data, String key, int mode) {
        try {
            javax.crypto.Cipher ci = getCipher(mode, key);
            return ci.doFinal(data);
        } catch (Exception e) {
            if (e instanceof BadPaddingException) {
                throw new IscBizException(ResManager.loadKDString("密码错误！", "Cipher_0", "bos-isc-util", new Object[0]), e);
            }
            throw D.e(e);
        }
    }

    private static javax.crypto.Cipher getCipher(int mode, String key)
        throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        SecretKeySpec spec = string2key(key);
        javax.crypto.Cipher ci = javax.crypto.Cipher.getInstance(Cipher.DEFAULT_ALGO);
        ci.init(mode, spec);
        return ci;
    }

    private static SecretKeySpec string2key(String key) {
        try {
            // MD5 always yields 16 bytes, so any key text gives a 128-bit key, which is a valid
            // AES key size.
            byte[] bkey = Hash.md5(key.getBytes(D.UTF_8));
            return new SecretKeySpec(bkey, Cipher.DEFAULT_ALGO);
        } catch (Exception e) {
            throw D.e(e);
        }
    }

    /**
     * Both defaults are read from system properties once, when the class loads, so a property set
     * later has no effect.
     */
    public static final String DEFAULT_KEY = System.getProperty("__ISC_DEFAULT_KEY", "CHANGE_ME_DEFAULT_KEY");

    public static final String DEFAULT_ALGO = System.getProperty("__ISC_DEFAULT_ALGO", "AES");
}
