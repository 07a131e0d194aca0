/*
 * Plain string key-value storage that PickleStore uses to hold its encrypted entries.
 */
package com.galleza.soulmatch;

public interface ValueStore {
  String get(String key);
  boolean contains(String key);
  boolean put(String key, String value);
  boolean remove(String key);
}
