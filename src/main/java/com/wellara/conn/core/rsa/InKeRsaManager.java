/*
 * RSA encryption backed by a public key held in the app's private shared preferences. saveKey
 * writes the id and key under fixed names, and getKey reads them back. Until a key is saved,
 * getKey returns a built-in default key with id 1. encrypt calls getKey each time, so a saved key
 * is used from the next call.
 */
package com.wellara.conn.core.rsa;

import android.content.Context;
import android.content.SharedPreferences;

import com.galleza.soulmatch.RsaEncryptor;
import com.galleza.soulmatch.RsaUtils;
import com.wellara.conn.core.crypto.RsaKey;

public class InKeRsaManager implements RsaEncryptor {

	private Context context;

	public InKeRsaManager(Context context) {
		this.context = context;
	}

	@Override
	public byte[] encrypt(byte[] rawContent) {
		// The stored key string is passed with the content to RsaUtils.shiftAlphabet, and only
		// that result is parsed as the public key. Any failure from parsing or encryption is
		// rethrown unchecked.
		String encodedPublicKey = RsaUtils.shiftAlphabet(getKey().publicKey, rawContent);
		try {
			return RsaUtils.rsaEncrypt(rawContent, RsaUtils.parsePublicKey(encodedPublicKey));
		} catch (Exception e) {
			throw new RuntimeException("RSA 问题", e);
		}
	}

	@Override
	public void saveKey(RsaKey rsaKey) {
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so a following getKey already sees the new values.
		getPreferences().edit().putInt("PUBLIC_ID", rsaKey.publicId).putString("PUBLIC_KEY", rsaKey.publicKey).apply();
	}

	@Override
	public RsaKey getKey() {
		SharedPreferences pref = getPreferences();
		String publicKey = pref.getString("PUBLIC_KEY", "WSQpWK0QMCaQCSl3NAOLKAEKK4QXKNMLsAULqANsEWnOg/kwLblL+ffcQlj4jQ6MCtbxP8QwU1DiXlxt7ZR7qMbzTwBGe0l/YtYMD6BmAo4ffD56iugaKaV+RRNSoRjookhIRTMpSZzLWHgZqTE49jyPQYzQCzdcSiqXbSEpQ1Ie2T/1FBXsDoPYvzFo8eaXiY51KFQBCgGPD+xbzgSNKAKL");
		int publicId = pref.getInt("PUBLIC_ID", 1);
		return new RsaKey(publicId, publicKey);
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences("RSA-PREF", Context.MODE_PRIVATE);
	}

}
