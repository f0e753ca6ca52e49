/*
 * Throwable carrying just a message, with no extra fields or behavior.
 */
package app.error;

public final class ProtocolError extends Throwable {
    public ProtocolError(final String message) {
        super(message);
    }
}
