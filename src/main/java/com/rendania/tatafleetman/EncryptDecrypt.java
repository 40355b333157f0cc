/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a key derived from
 * a passphrase and an IV supplied by the caller. Both methods hash the UTF-8 key with SHA-1 and
 * keep the first 16 bytes. The same key and IV must therefore be passed to decrypt whatever
 * encrypt produced.
 */
package com.rendania.tatafleetman;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptDecrypt {


	/**
	 * The IV must be 16 bytes; any other length makes init throw, and the catch below handles it.
	 */
	public String encrypt(String plainText,String key,byte[] aesIVBytes) {

		String encryptedString;
		try {
			byte[] aesKey = key.getBytes("UTF-8");

			MessageDigest sha = null;
			sha = MessageDigest.getInstance("SHA-1");
			// SHA-1 yields 20 bytes; the copy below cuts them to 16, giving an AES-128 key.
			aesKey = sha.digest(aesKey);
			aesKey = Arrays.copyOf(aesKey, 16); // use only first 128 bit

			SecretKeySpec secret = new SecretKeySpec(aesKey, "AES");
			IvParameterSpec ips = new IvParameterSpec(aesIVBytes);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secret, ips);

			// Base64.DEFAULT wraps the output with line breaks, which decrypt accepts when
			// decoding.
			encryptedString = Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.DEFAULT);

		} catch (Exception e) {
			// On any failure the exception text is returned in place of ciphertext, so callers
			// cannot tell the two apart by type.
			encryptedString = e.toString();
		}

		return encryptedString;

	}

	public String decrypt(String encryptedText,String key,byte[] aesIVBytes) {

		String decryptedString;
		try {

			byte[] encrypted = Base64.decode(encryptedText.getBytes("UTF-8"), Base64.DEFAULT);

			byte[] aesKey = key.getBytes("UTF-8");
			MessageDigest sha = null;

			sha = MessageDigest.getInstance("SHA-1");
			aesKey = sha.digest(aesKey);
			aesKey = Arrays.copyOf(aesKey, 16); // use only first 128 bit

			SecretKeySpec secret = new SecretKeySpec(aesKey, "AES");
			IvParameterSpec ips = new IvParameterSpec(aesIVBytes);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secret, ips);

			decryptedString = new String(cipher.doFinal(encrypted),"UTF-8");

		} catch (Exception e) {
			// Failures such as bad Base64, a wrong key or IV that causes a padding error, or a
			// null argument all return null.
			decryptedString=null;
		}

		return decryptedString;

	}

}
