package com.pingan.paframe.util.rsa;

/**
 * Converts between byte arrays and lower-case hexadecimal strings, two digits per byte.
 */
public abstract class Hex {

	public static String bytesToHex(final byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		final char[] chAscii = new char[b.length * 2];
		for (int i = 0, j = 0; i < b.length; i++) {
			final byte highb = b[i];

			// Each byte splits into two nibbles, so 0xAB gives 10 and 11, printed as "a" and "b";
			// the masks drop the sign extension of negative bytes.
			chAscii[j++] = (char) ((highb & 0xf0) >> 4);
			chAscii[j++] = (char) (highb & 0x0f);
		}

		final StringBuffer sb = new StringBuffer();
		for (int i = 0; i < chAscii.length; i++) {
			sb.append(Integer.toHexString(chAscii[i]));
		}

		return sb.toString();
	}

	public static byte[] hexToBytes(final String hexStr) {
		byte[] bret = null;
		if (hexStr == null || hexStr.trim().length() == 0) {
			return bret;
		}
		bret = new byte[hexStr.length() >> 1];
		for (int i = 0, j = 0; i < hexStr.length(); i++) {
			// Two characters are read per pass, since i advances here and in the loop header, so
			// "1f" becomes 0x1F.
			final byte high = (byte) Character
					.digit(hexStr.charAt(i++), 16);
			final byte low = (byte) Character.digit(hexStr.charAt(i), 16);
			bret[j++] = (byte) (high << 4 | low);
		}
		return bret;
	}


}
