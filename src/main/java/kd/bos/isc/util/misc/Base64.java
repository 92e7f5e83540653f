/*
 * Encodes bytes to standard Base64 text and decodes it back, both working by bit offset. encode
 * walks the input in 6-bit steps through getBits and maps each value through b64. decode walks the
 * output in 8-bit steps through getByte, which combines two characters looked up in the reverse
 * table bits.
 */
package kd.bos.isc.util.misc;

/**
 * Base64 转码工具
 * 
 */
public class Base64 {

	private static byte[] b64 =
	{
			'A','B','C','D','E','F','G','H','I','J','K','L','M',
			'N','O','P','Q','R','S','T','U','V','W','X','Y','Z',
			'a','b','c','d','e','f','g','h','i','j','k','l','m',
			'n','o','p','q','r','s','t','u','v','w','x','y','z',
			'0','1','2','3','4','5','6','7','8','9','+','/'
			};
	/**
	 * Reverse table indexed by character code; every entry not set from b64 holds
	 * Integer.MAX_VALUE.
	 */
	private static int[] bits = new int[256];
	
	static{
		int i;
		
		for (i=0;i<256;i++) {
			bits[i]=Integer.MAX_VALUE;
		}
		
		for (i=0;i<b64.length;i++) {
			bits[b64[i]]=i;
		}
	}
	
	public static byte[] encode(byte[] data) {
		// Four characters per started group of three bytes: for 2 input bytes, (2+2)/3*4 = 4, of
		// which the 16 bits fill three characters and one '=' (code 61) pads.
		byte[] buffer = new byte[(data.length+2) / 3 * 4];
		
		int i = 0, j = data.length * 8;
		
		for (int bit = 0; bit < j; i++, bit += 6) {
			int k = getBits(data,bit);
			buffer[i] = b64[k];
		}
		
		for (;i<buffer.length;i++) {
			buffer[i]=61;
		}

		return buffer;
	}
	
	private static int getBits(byte[] data, int bitPos) {
		int i = bitPos >> 3;
		int j = bitPos & 0x7;
		// Offsets are multiples of 6, so only 0, 6, 4 and 2 occur; at bit 6 the low 2 bits of one
		// byte join the high 4 bits of the next.
		switch(j) {
			case 0:
				return (data[i]>>2) & 0x3F;
			case 2:
				return data[i] & 0x3F;
			case 4:
				int k=(data[i++]&0xF)<<2;
				if (i<data.length) {
					k += (data[i]>>6) & 0x3;
				}
				return k & 0x3F;
			case 6:
				k=(data[i++]&0x3)<<4;
				if (i<data.length) {
					k += (data[i]>>4) & 0xF;
				}
				return k & 0x3F;
			default:
				return -1;
		}
	}
	
	public static byte[] decode(byte[] data) throws IllegalArgumentException {
		int i=0,j=data.length-1;
		
		// 统计末尾的填充字符'='
		while (j>=0 && data[j]==61) { i++; j--; }
		
		// A 4-character input ending in one '=' gives 4*3/4-1 = 2 bytes.
		byte[] buffer= new byte[data.length * 3 / 4 - i];

		for (i = 0, j = 0; i < buffer.length; i++, j += 8) {
			buffer[i]=getByte(data,j);
		}
		return buffer;
	}
	
	private static byte getByte(byte[] data, int bitPos) {
		int i = bitPos / 6;
		int j = bitPos % 6;
		int k = Integer.MAX_VALUE;
		
		switch (j) {
			case 0:
				k = ((bits[data[i++]] << 2) & 0xFF);
				k += bits[data[i]] >> 4;
				break;
			case 2:
				k = ((bits[data[i++]] << 4) & 0xFF);
				k += bits[data[i]] >> 2;
				break;
			case 4:
				k = ((bits[data[i++]] << 6) & 0xFF);
				k += bits[data[i]];
				break;
			default:
				break;
		}
		
		return (byte)k;
	}
}
