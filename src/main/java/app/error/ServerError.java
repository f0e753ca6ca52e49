/*
 * Throwable carrying just the message passed to its constructor.
 */
package app.error;

public final class ServerError extends Throwable {
    public ServerError(final String message) {
        super(message);
    }
}
