/*
 * Declares string key-value operations (storing a pair, listing keys, removing a key) on top of
 * BaseStore.
 */
package app.store;

public interface KeyValueStore extends BaseStore {
  void put(String key, String value);

  String[] keys();

  void remove(String key);
}
