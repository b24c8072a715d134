/*
 * Encodes bytes as standard padded Base64 text using the alphabet in charSet_original. The static
 * block turns that alphabet into a 64-entry lookup table, which real_encode indexes with each
 * 6-bit group.
 */
package kr.co.branetor.common.http;

public class KBSCommonBase64 {

	static String charSet_original = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	static byte[] encode_data_original = new byte[64];

	static {

		for (int index = 0; index < charSet_original.length(); index++) {
			encode_data_original[index] = (byte) charSet_original.charAt(index);
		}
	}

	/**
	 * Bytes are taken in the platform default charset before encoding.
	 */
	public static String encode(String source)   {
		return encode(source.getBytes());
	}

	static String encode(byte[] s)   {
		return real_encode(s, encode_data_original);
	}


	/**
	 * Output is 4 characters per started group of 3 input bytes, so 4 input bytes give 8
	 * characters; t must hold at least 64 entries.
	 */
	protected static String real_encode(byte[] s, byte[] t)  {
		int triplets = s.length / 3;
		int remainder = s.length % 3;
		byte[] destination = new byte[remainder > 0 ? (triplets + 1) * 4 : triplets * 4];
		int sIndex = 0, dIndex = 0;

		for (int index = 0; index < triplets; index++) {

			byte b1 = s[sIndex++];
			byte b2 = s[sIndex++];
			byte b3 = s[sIndex++];

			// The masks drop sign extension from negative bytes; "Man" (0x4D, 0x61, 0x6E) gives
			// indices 19, 22, 5, 46, which is "TWFu".
			destination[dIndex++] = t[b1 >> 2 & 0x3f];
			destination[dIndex++] = t[(b1 << 4 & 0x30) | (b2 >> 4 & 0x0f)];
			destination[dIndex++] = t[(b2 << 2 & 0x3c) | (b3 >> 6 & 0x03)];
			destination[dIndex++] = t[b3 & 0x3f];

		}

		// One leftover byte gives two characters plus "==" and two give three plus "="; empty
		// input yields an empty string.
		switch (remainder) {
		case 1:

			byte b1 = s[sIndex++];

			destination[dIndex++] = t[b1 >> 2 & 0x3f];
			destination[dIndex++] = t[b1 << 4 & 0x30];
			destination[dIndex++] = '=';
			destination[dIndex++] = '=';
			break;

		case 2:

			byte z1 = s[sIndex++];
			byte z2 = s[sIndex++];

			destination[dIndex++] = t[z1 >> 2 & 0x3f];
			destination[dIndex++] = t[(z1 << 4 & 0x30) | (z2 >> 4 & 0x0f)];
			destination[dIndex++] = t[z2 << 2 & 0x3c];
			destination[dIndex++] = '=';

			break;

		default:
			break;
		}

		return new String(destination);
	}



}
