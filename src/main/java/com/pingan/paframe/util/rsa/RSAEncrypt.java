package com.pingan.paframe.util.rsa;

import com.pingan.paframe.util.log.PALog;

import java.math.BigInteger;
import java.security.SecureRandom;

public class RSAEncrypt {
	// RSA modulus N of the public key, in hex
	public static final String RSAPublicKey = "BB955F6C6185B341C1A42EBF1FF9971B273878DBDAB252A0F1C305EBB529E116D807E0108BE6EDD47FF8DC5B6720FFE7F413CBB4ACDFB4C6BE609A5D60F5ADB261690A77755E058D4D9C0EC4FC2F5EB623DEBC88896003FBD8AFC4C3990828C66062A6D6CE509A2B0F8E06C4E332673FB86D235164B62B6110C1F1E0625B20ED";
	// RSA public exponent E of the public key, in hex
	public static final String RSAPublicExponent = "10001";
	private static final String TAG = PALog.makeLogTag(RSAEncrypt.class);

	/*
	 * Computes C = M^e mod N, where M is built from the text by consBigInteger
	 * and N and e are given as hex strings. Returns C as upper-case hex,
	 * left-padded with zeros to 256 characters, or null if the text is too long.
	 */
	public static String Encrypt(final String strText, final String strKeyN,
			final String sKeyExp) {
		String retval = null;
		final BigInteger BKeyN = new BigInteger(strKeyN, 16);
		final BigInteger BKeyExp = new BigInteger(sKeyExp, 16);
		final BigInteger message = consBigInteger(strText,
				((BKeyN.bitLength() + 7) >> 3));
		if (message != null) {
			final BigInteger cipher = message.modPow(BKeyExp, BKeyN);
			if (cipher != null) {
				retval = cipher.toString(16).toUpperCase();
				final int iReserve = 256 - retval.length();
				for (int iIndex = 0; iIndex < iReserve; iIndex++) {
					retval = "0" + retval;
				}
			}
		}
		return retval;
	}

	/*
	 * Builds the plain-text block of iRsaBytes bytes: two ASCII digits holding
	 * the text length, then the text's characters, then random non-zero bytes.
	 * Returns null if the text does not fit or has 100 or more characters.
	 */
	private static BigInteger consBigInteger(final String strText,
			final int iRsaBytes) {
		BigInteger message = null;
		if (iRsaBytes < strText.length() + 1 + 1) {
			PALog.e(TAG, "密码太长!");
			return message;
		}
		final byte[] block = new byte[iRsaBytes];
		int iIndex = strText.length() - 1;
		int iLastIndex = 0;
		final int iFirstLen = strText.length();
		if (iFirstLen >= 100) {
			PALog.e(TAG, "密码太长!");
			return message;
		}
		block[iLastIndex++] = (byte) ((iFirstLen / 10) + '0');
		block[iLastIndex++] = (byte) ((iFirstLen % 10) + '0');
		for (iIndex = 0; iIndex < iFirstLen && iRsaBytes > 0; iIndex++) {
			block[iLastIndex] = (byte) strText.codePointAt(iIndex);
			iLastIndex++;
		}
		PALog.e(TAG, "___" + (iRsaBytes - iLastIndex));
		final SecureRandom secureRandom = new SecureRandom();
		final byte[] randomByte = new byte[iRsaBytes - iLastIndex];
		while (iLastIndex < iRsaBytes) {
			randomByte[0] = 0;

			while (randomByte[0] == 0) {
				secureRandom.nextBytes(randomByte);
			}
			block[iLastIndex] = randomByte[0];

			iLastIndex++;
		}

		message = new BigInteger(block);
		return message;
	}
}
