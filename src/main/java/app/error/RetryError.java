/*
 * Plain Throwable whose single constructor only sets the message.
 */
package app.error;

public final class RetryError extends Throwable {
    public RetryError(final String message) {
        super(message);
    }
}
