/*
 * Holds one shared instance in INSTANCE, and the private constructor stops other instances from
 * being made outside the class.
 */
package app.store;

public final class StoreHolder {
  public static final StoreHolder INSTANCE = new StoreHolder();

  private StoreHolder() {
  }
}
