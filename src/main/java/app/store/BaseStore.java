package app.store;

/**
 * A read-only string store: get returns the value kept under the key.
 */
public interface BaseStore {
  String get(String key);
}
