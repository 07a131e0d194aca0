/*
 * Stores values under string keys by converting each to JSON, encrypting that text with the key,
 * and handing the result to a backing string store; reading runs the same path in reverse.
 * Failures in conversion, encryption or storage are swallowed, so put reports false and the
 * getters report null or the given default. A private scheduler supplier, wrapped in memoize and
 * thread-safe suppliers, builds an RxJava scheduler over a pooled executor.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.base.utils.concurrent.InkeThreadFactory;
import com.quavatro.ingkee.base.utils.guava.Suppliers;

import java.lang.reflect.Type;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class PickleStore {

  private final JsonConverter converter;
  private final ValueCipher crypto;
  private final ValueStore store;

  public <T> boolean put(String key, T value) {
    try {
      String raw = converter.toJson(value);
      // The key goes to the cipher as well as to the store, and get passes the same key, so an
      // entry is decrypted with the key it was written under.
      String cipher = crypto.encrypt(key, raw);

      return store.put(key, cipher);
    } catch (Exception e) {
      return false;
    }
  }

  public <T> T get(String key, final Type type) {
    final String cipher;
    try {
      cipher = store.get(key);
      // An absent or empty stored string counts as no value, and decryption is not attempted on
      // it.
      if (isEmpty(cipher)) {
        return null;
      }
      String raw = crypto.decrypt(key, cipher);
      return converter.fromJson(raw, type);
    } catch (final Exception e) {
    }
    return null;
  }

  public <T> T getAs(String key, final Class<? extends T> clazz) {
    return get(key, (Type) clazz);
  }

  /**
   * dft must not be null, because its runtime class picks the type to decode; a missing or
   * unreadable entry yields dft itself.
   */
  public <T> T getOrDefault(String key, T dft) {
    Object v = getAs(key, dft.getClass());
    return v != null ? (T) v : dft;
  }

  public boolean contains(String key) {
    return store.contains(key);
  }

  public boolean remove(String key) {
    return store.remove(key);
  }

  public PickleStore(
      JsonConverter converter,
      ValueCipher crypto, ValueStore store) {
    this.converter = converter;
    this.crypto = crypto;
    this.store = store;
  }

  private static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  private static final ValueSupplier<Scheduler> pickleScheduler =
      Suppliers.threadSafe(
          Suppliers.memoize(
              new ValueSupplier<Scheduler>() {
                @Override
                public Scheduler get() {
                  return createScheduler();
                }

                public Scheduler createScheduler() {
                  return Schedulers.from(
                      ThreadPools.newExecutor(
                          1, new InkeThreadFactory("PickleThread-", 10, false)));
                }
              }));
}
