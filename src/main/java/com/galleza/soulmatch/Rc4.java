/*
 * Runs RC4 over a byte array: initState permutes 0..255 using the key, then crypt steps that state
 * to produce one keystream byte per input byte and XORs it into a new output array.
 */
package com.galleza.soulmatch;

/**
 * RC4 stream cipher; the same call encrypts and decrypts.
 */
public class Rc4 {

  public static byte[] crypt(byte[] input, String key) {
    byte[] state = initState(key);
    byte[] output = new byte[input.length];
    int i = 0;
    int j = 0;
    for (int k = 0; k < input.length; k++) {
      i = (i + 1) & 0xff;
      j = ((state[i] & 0xff) + j) & 0xff;
      byte tmp = state[i];
      state[i] = state[j];
      state[j] = tmp;
      output[k] = (byte) (state[((state[i] & 0xff) + (state[j] & 0xff)) & 0xff] ^ input[k]);
    }
    return output;
  }

  private static byte[] initState(String key) {
    byte[] state = new byte[256];

    int i;
    for(i = 0; i < state.length; ++i) {
      state[i] = (byte)i;
    }

    byte[] keyBytes = key.getBytes();
    if(keyBytes.length == 0) {
      state = null;
    } else {
      int keyIndex = 0;
      int j = 0;

      // keyIndex wraps in the loop update, so a 5-byte key is read as indexes 0..4, 0..4 and so on
      // across all 256 swaps.
      for(i = 0; i < state.length; keyIndex %= keyBytes.length) {
        j = (keyBytes[keyIndex] & 255) + (state[i] & 255) + j & 255;
        byte tmp = state[i];
        state[i] = state[j];
        state[j] = tmp;
        ++i;
        ++keyIndex;
      }
    }

    return state;
  }
}
