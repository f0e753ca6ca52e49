/*
 * Message-only Throwable; it adds no fields, methods or extra checks.
 */
package app.error;

public final class ClientError extends Throwable {
    public ClientError(final String message) {
        super(message);
    }
}
