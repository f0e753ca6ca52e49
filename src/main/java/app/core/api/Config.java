package app.core.api;

/**
 * Holds no state; SharedCloseable.getInstance accepts it but never reads it.
 */
public final class Config {
}
