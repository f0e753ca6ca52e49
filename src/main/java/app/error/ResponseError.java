/*
 * Throwable subclass storing nothing besides the message given at construction.
 */
package app.error;

public final class ResponseError extends Throwable {
    public ResponseError(final String message) {
        super(message);
    }
}
