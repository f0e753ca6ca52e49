package app.core.api;

import java.io.Closeable;

public final class SharedCloseable implements Closeable {
  private static final SharedCloseable
      INSTANCE = new SharedCloseable(/* enabled= */ false, /* resource= */ null);

  private SharedCloseable(final boolean enabled, final ResourceBase resource) {
  }

  /**
   * Both arguments are ignored; every call returns the same single instance, built disabled.
   */
  public static SharedCloseable getInstance(
      final boolean enable,
      final Config config) {
    return INSTANCE;
  }

  @Override
  public final void close() {
  }
}
