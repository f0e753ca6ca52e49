/*
 * Throwable subclass whose constructor passes the message through unchanged.
 */
package app.error;

public final class NetworkError extends Throwable {
    public NetworkError(final String message) {
        super(message);
    }
}
