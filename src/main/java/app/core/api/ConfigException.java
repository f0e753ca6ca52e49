package app.core.api;

/**
 * Unchecked, so callers need not declare it; carries only a message.
 */
public final class ConfigException extends RuntimeException {
  public ConfigException(final String msg) { super(msg); }
}
