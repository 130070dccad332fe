package com.pingan.paframe.util.rsa;

import com.pingan.paframe.util.encoder.Base64Coder;
import com.pingan.paframe.util.log.PALog;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

public class PAKeyTool {

	private static final String LOGTAG = PALog.makeLogTag(PAKeyTool.class);
	public static final String SHA1WITHRSA = "SHA1withRSA";
	private static final String RSA = "RSA/ECB/PKCS1Padding";

	/**
	 * @description Encrypt string by RSA
	 * @param strText
	 *            :the string to encrypt
	 * @param strN
	 *            :the modulus N of the RSA public key, in hex
	 * @param strE
	 *            :the exponent E of the RSA public key, in hex
	 * @return hex cipher text, or null on failure
	 */
	public static String RSAEncrypt(final String strText, final String strN,
			final String strE) {
		String rsaEnc = null;
		try {
			rsaEnc = RSAEncrypt.Encrypt(strText, strN, strE);
		} catch (final Exception e) {
			PALog.e(LOGTAG, e.toString());
		}
		return rsaEnc;
	}

	/**
	 * @description Encrypt string by RSA
	 * @param strText
	 *            :the string to encrypt
	 * @param rsaPubKey
	 *            :the RSA public key
	 * @return hex cipher text, or null on failure
	 */
	public static String RSAEncrypt(final String strText,
			final RSAPublicKey rsaPubKey) {
		String rsaEnc = null;
		try {
			final Cipher cipher = Cipher.getInstance(RSA);
			cipher.init(Cipher.ENCRYPT_MODE, rsaPubKey);
			final byte[] cipherText = cipher.doFinal(strText.getBytes());
			rsaEnc = Hex.bytesToHex(cipherText);
			PALog.i(LOGTAG, "encrypt result = " + rsaEnc);
		} catch (final Exception e) {
			PALog.e(LOGTAG, e.toString());
		}
		return rsaEnc;
	}

	/**
	 * @description Sign by RSA private key
	 * @param pk
	 *            :the RSA private key
	 * @param strText
	 *            :the text to sign
	 * @param algorithm
	 *            :signature algorithm, e.g. {@link #SHA1WITHRSA}
	 * @return Base64 signature, or null on failure
	 */
	public static String SignTrue(final PrivateKey pk, final String strText,
			final String algorithm) {
		String strEncoded = null;
		try {
			final Signature signature = Signature.getInstance(algorithm);
			signature.initSign(pk);
			signature.update(strText.getBytes("UTF-8"));
			final byte[] signed = signature.sign();
			strEncoded = Base64Coder.encode(signed);
		} catch (final NoSuchAlgorithmException e) {
			PALog.e(LOGTAG, e.toString());
		} catch (final InvalidKeyException e) {
			PALog.e(LOGTAG, e.toString());
		} catch (final SignatureException e) {
			PALog.e(LOGTAG, e.toString());
		} catch (final UnsupportedEncodingException e) {
			PALog.e(LOGTAG, e.toString());
		}

		return strEncoded;
	}
}
