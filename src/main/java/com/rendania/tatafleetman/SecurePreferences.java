/*
 * put and getString both map the key through toKey, so each finds what the other stored. A key
 * never put reads as null.
 */
package com.rendania.tatafleetman;

import android.content.Context;
import android.content.SharedPreferences;

// Keeps string values, and the keys when encryptKeys, AES-encrypted with secureKey in the named preferences
public class SecurePreferences {

	private SharedPreferences preferences;
	private String secureKey;
	private byte[] iv;
	private boolean encryptKeys;
	private EncryptDecrypt crypto = new EncryptDecrypt();

	public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
		preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		this.secureKey = secureKey;
		this.encryptKeys = encryptKeys;
		// One IV, read from a string resource, is used for every key and value.
		iv = context.getString(R.string.iv).getBytes();
	}

	private String toKey(String key) {
		// With encryptKeys the stored name is the trimmed ciphertext, so encrypting a given key
		// must give the same text on every call.
		return encryptKeys ? crypto.encrypt(key, secureKey, iv).trim() : key;
	}

	public void put(String key, String value) {
		preferences.edit().putString(toKey(key), crypto.encrypt(value, secureKey, iv)).commit();
	}

	public String getString(String key) {
		String value = preferences.getString(toKey(key), null);
		return value == null ? null : crypto.decrypt(value, secureKey, iv);
	}
}
