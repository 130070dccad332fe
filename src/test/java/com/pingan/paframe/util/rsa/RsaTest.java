/*
 * Checks the RSA helpers against a key pair generated once per class with the JDK. PAKeyTool's hex
 * encryption and Base64 signing are verified with the standard Cipher and Signature, and the
 * hex-key variant is undone with a raw modPow so its padding can be inspected. A second test
 * covers Hex conversion and the null results on bad input.
 */
package com.pingan.paframe.util.rsa;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsaTest {

	private static final KeyPair KEYS = keys();

	private static KeyPair keys() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			// With 1024-bit keys every ciphertext is 128 bytes, which is 256 hex digits.
			generator.initialize(1024);
			return generator.generateKeyPair();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void encryptsToHexForThePrivateKeyAndSignsInBase64() throws Exception {
		RSAPublicKey pub = (RSAPublicKey) KEYS.getPublic();
		String hex = PAKeyTool.RSAEncrypt("secret 123", pub);
		assertTrue(hex.matches("[0-9a-f]{256}"));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
		assertEquals("secret 123", new String(cipher.doFinal(Hex.hexToBytes(hex)), UTF_8));

		String signed = PAKeyTool.SignTrue(KEYS.getPrivate(), "签名 text", PAKeyTool.SHA1WITHRSA);
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(pub);
		verifier.update("签名 text".getBytes(UTF_8));
		assertTrue(verifier.verify(Base64.getDecoder().decode(signed)));

		// hex modulus and exponent: block = two length digits, the text, non-zero random bytes
		String out = PAKeyTool.RSAEncrypt("pass", pub.getModulus().toString(16), pub.getPublicExponent().toString(16));
		assertTrue(out.matches("[0-9A-F]{256}"));
		// Raw modPow with the private exponent removes no padding. For "pass", 4 characters, the
		// first 6 bytes read 04pass, and every byte after them must be non-zero.
		byte[] block = new BigInteger(out, 16).modPow(((RSAPrivateKey) KEYS.getPrivate()).getPrivateExponent(), pub.getModulus())
				.toByteArray();
		assertEquals(128, block.length);
		assertEquals("04pass", new String(block, 0, 6, US_ASCII));
		for (int i = 6; i < block.length; i++) {
			assertTrue(block[i] != 0);
		}
	}

	@Test
	public void hexAndLimits() {
		assertEquals("0af0", Hex.bytesToHex(new byte[] { 0x0a, (byte) 0xf0 }));
		assertArrayEquals(new byte[] { 0x0a, (byte) 0xf0 }, Hex.hexToBytes("0AF0"));
		// An empty array and blank hex both give null rather than an empty result.
		assertNull(Hex.bytesToHex(new byte[0]));
		assertNull(Hex.hexToBytes(" "));

		// the text and its two length digits must fit the block, and stay under 100 characters
		assertNull(RSAEncrypt.Encrypt("1234567", "FFFFFFFFFFFFFFFF", "3"));
		// The class's own hex key and exponent give 256 hex digits of output, so their block is
		// 128 bytes.
		assertEquals(256, RSAEncrypt.Encrypt("x".repeat(99), RSAEncrypt.RSAPublicKey, RSAEncrypt.RSAPublicExponent).length());
		assertNull(RSAEncrypt.Encrypt("x".repeat(100), RSAEncrypt.RSAPublicKey, RSAEncrypt.RSAPublicExponent));
		assertNull(PAKeyTool.RSAEncrypt("x", "not hex", "10001"));
		assertNull(PAKeyTool.SignTrue(KEYS.getPrivate(), "x", "NoSuchAlgorithm"));
	}
}
