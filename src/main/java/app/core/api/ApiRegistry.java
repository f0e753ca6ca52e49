package app.core.api;

public final class ApiRegistry {
  private static final ApiSource EMPTY_PROVIDER = new DefaultProvider(null);

  /**
   * Volatile, so every thread reads the latest value; starts as EMPTY_PROVIDER.
   */
  private static volatile ApiSource provider = EMPTY_PROVIDER;

  public static ApiSource getProvider() {
    return provider;
  }
}
