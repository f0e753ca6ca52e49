/*
 * Plain Throwable subclass whose single constructor just stores the message.
 */
package app.error;

public final class DisconnectError extends Throwable {
    public DisconnectError(final String message) {
        super(message);
    }
}
