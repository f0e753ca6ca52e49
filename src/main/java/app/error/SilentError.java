/*
 * Throwable with no message and no fields; only the implicit default constructor exists.
 */
package app.error;

public final class SilentError extends Throwable {
}
