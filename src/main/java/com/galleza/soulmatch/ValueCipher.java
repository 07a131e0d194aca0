/*
 * Encrypts and decrypts strings, giving the entry's key with each call; either call may throw.
 */
package com.galleza.soulmatch;

public interface ValueCipher {
  String encrypt(String key, String raw) throws Exception;
  String decrypt(String key, String cipher) throws Exception;
}
