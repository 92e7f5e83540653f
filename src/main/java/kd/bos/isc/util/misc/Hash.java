/*
 * Produces digests and short hash strings: MD5 and SHA-256 through MessageDigest, and several
 * MurmurHash variants whose inputs are first joined into one string by toString and encoded as
 * UTF-8. The mur* methods differ in which bits they keep and how they render them, as hex, Base64
 * or a 32-symbol alphabet.
 */
package kd.bos.isc.util.misc;

import java.security.MessageDigest;

import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.dt.i.Hex;

/**
 * HASH工具
 * 
 */
public class Hash {
	
	private static final String DEFAULT_HASH
		=new StringBuilder().append('M').append('D').append('5').toString();

    private Hash() {
    }
    
    public static String md5(String s) {
        try {
        	MessageDigest md5 = MessageDigest.getInstance(DEFAULT_HASH);
        	// A null string hashes like empty input.
        	md5.update(s==null ? new byte[0] : s.getBytes(D.UTF_8));
            return Hex.encode(md5.digest());
        }
        catch (Exception e) {
            throw D.e(e);
		}
    }
    
    public static byte[] md5(byte[] bytes) {
        try {
        	MessageDigest md5 = MessageDigest.getInstance(DEFAULT_HASH);
        	md5.update(bytes);
            return md5.digest();
        }
        catch (Exception e) {
            throw D.e(e);
		}
    }
    
    public static byte[] sha256(byte[] bytes) {
        try {
        	MessageDigest sha = MessageDigest.getInstance("SHA-256");
        	sha.update(bytes);
            return sha.digest();
        }
        catch (Exception e) {
            throw D.e(e);
		}
    }
    
    public static String mur16(Object...values){
    	String s = toString(values);
    	int h = MurmurHash.hash(s.getBytes(D.UTF_8), 0x73746172);
    	// Only the low 16 bits are kept; toHexString drops leading zeros, so the result has one to
    	// four digits.
    	return Integer.toHexString(h&0xFFFF).toUpperCase();
    }
    
	/**
	 * Murmur算法生成64位Hash，转Base64后取前11位
	 * @param values 用于生成Hash的值
	 */
    public static String mur2base64(Object... values){
    	String s = toString(values);
    	long h = MurmurHash.hash(s.getBytes(D.UTF_8));
    	// "%016x" yields 16 hex digits, that is 8 bytes; Base64 of 8 bytes is 12 characters with
    	// one '=' pad, so the first 11 carry all 64 bits.
    	byte[] bytes = Hex.decode(String.format("%016x", h));
    	return new String(Base64.encode(bytes),0,11);
    	
    }
    
    /**
     * Murmur算法生成64位Hash，取绝对值后转成32进制字符串
     * @param values 用于生成Hash的值
     */
    public static String mur2digital32(Object... values){
    	String s = toString(values);
    	long h = Math.abs(MurmurHash.hash(s.getBytes(D.UTF_8)));
        return longToDigital32(h);
    }

    /**
     * long类型的hash值转成32进制字符串，高位在后,将long的64 bit 分成13份，每份取后面5 bit的值作为字符digitals的索引
     */
	public static String longToDigital32(long h) {
		// Only the first 32 characters are reachable because each index is masked with 31.
		String digitals = "ABCDEFGHIJKLMN123456789OPQRSTUVWXYZ";
        StringBuilder sb=new StringBuilder();
        // 13 groups of 5 bits cover 65 bits, lowest first, so the last character takes the top
        // bits left after twelve shifts.
        for (int i=0;i<13;i++){
            int d=(int)h&31;
            sb.append(digitals.charAt(d));
            h=h>>5;
        }
		return sb.toString();
	}
    
    public static String mur24(Object...values){
    	String s = toString(values);
    	int h = MurmurHash.hash(s.getBytes(D.UTF_8), 0x73746172);
    	
    	return Integer.toHexString(h&0xFFFFFF).toUpperCase();
    }
    
    public static String mur32(Object...values){
    	String s = toString(values);
    	int h = MurmurHash.hash(s.getBytes(D.UTF_8), 0x73746172);
    	return Integer.toHexString(h).toUpperCase();
    }
    
    public static long mur(Object... values) {
        String s = toString(values);
        byte[] bytes = s.getBytes(D.UTF_8);
        return MurmurHash.hash64A(bytes, 0x73746172);
    }

    public static long mur64(byte[] bytes){
        return MurmurHash.hash64A(bytes,0x73746172);
    }
    public static long md5i64(byte[] bytes) {
    	byte[] hash = md5(bytes);
    	// Bytes 4 to 11 of the 16-byte digest are folded big-endian into a long before taking the
    	// absolute value.
    	return Math.abs(toLong(hash, 4, 12));
    }
    public static long toLong(byte[] bytes, int start, int end) {
    	long value = 0;
    	for (int i = start; i < end; i++) {
    		// Each byte is masked to 0..255 and shifted in below the earlier ones; more than 8
    		// bytes push the earliest out.
    		value = (value << 8) | (bytes[i] & 0xFF);
    	}
    	return value;
    }
    public static int mur32(byte[] bytes){
        return MurmurHash.hash(bytes, 0x73746172);
    }
    
    public static String toString(Object... values) {
		if (values.length==0) {
			return "";
		}
		else if (values.length==1) {
			Object v = values[0];
			return v==null ? "" : v.toString();
		}
		StringBuilder sb = new StringBuilder();
		for (Object v : values) {
			// Null elements append as "null" here, unlike the single-value case: ("a", null) gives
			// "a\nnull\n".
			sb.append(v).append('\n');
		}
		return sb.toString();
	}
}
