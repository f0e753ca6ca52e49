/*
 * Throwable whose constructor only forwards the message to Throwable.
 */
package app.error;

public final class TimeoutError extends Throwable {
    public TimeoutError(final String message) {
        super(message);
    }
}
