package app.core.api;

import java.io.Closeable;

/**
 * Package-private, so only types in this package can extend it.
 */
class AbstractCloseable implements Closeable {
  // Nothing to release by default.
  @Override
  public void close() {
  }
}
