/*
 * Static AES helpers behind the script functions: each call builds a fresh Cipher from the
 * caller's mode and padding, keys it with the raw key bytes, and runs one doFinal over the whole
 * input, so no cipher state is kept between calls.
 */
package kd.bos.isc.util.script.misc.aes;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.isc.util.script.data.BinaryString;

/**
 * AES加密类
 */
public class AESUtil {

    /**
     * AES加密
     */
    public static byte[] encrypt(final String mode, final String padding, final byte[] key, final byte[] data, final byte[] iv)
            throws NoSuchPaddingException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException, InvalidKeyException {
        // Key and data are required; the IV may be null.
        if (key == null || data == null) {
            throw new IllegalArgumentException(" key or data can not be null!");
        }
        // The transformation is assembled from the arguments, e.g. mode "CBC" and padding
        // "PKCS5Padding" give "AES/CBC/PKCS5Padding"; an unknown name fails here with
        // NoSuchAlgorithmException or NoSuchPaddingException.
        Cipher cipher = Cipher.getInstance("AES/" + mode + '/' + padding);
        // An IV is passed to init only when one is given; without it the cipher is initialised
        // with the key alone.
        if (iv != null) {
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, toKey(key), ivSpec);
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, toKey(key));
        }
        return cipher.doFinal(data);
    }

    private static Key toKey(final byte[] key) {
        // The key bytes are used as given, with no derivation, so their length must be one AES
        // accepts or init throws InvalidKeyException.
        return new SecretKeySpec(key, "AES");
    }

    /**
     * 解密
     */
    public static byte[] decrypt(final String mode, final String padding, final byte[] key, final byte[] data, final byte[] iv)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        if (key == null || data == null) {
            throw new IllegalArgumentException(" key or data can not be null!");
        }
        Cipher cipher = Cipher.getInstance("AES/" + mode + '/' + padding);
        if (iv != null) {
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, toKey(key), ivSpec);
        } else {
            cipher.init(Cipher.DECRYPT_MODE, toKey(key));
        }
        // Same steps as encrypt in DECRYPT_MODE; the mode, padding, key and IV must match those
        // used to encrypt, or doFinal can fail with BadPaddingException.
        return cipher.doFinal(data);
    }

    /**
     * A BinaryString yields its bytes, a null passes through as null, and any other non-byte-array
     * value throws ClassCastException.
     */
    public static byte[] getBytes(Object args) {
        byte[] bytes;
        if (args instanceof BinaryString){
            bytes = ((BinaryString) args).getBytes();
        }else{
            bytes = (byte[])args;
        }
        return bytes;
    }
}
