/*
 * Message-only Throwable; the constructor passes its argument to Throwable.
 */
package app.error;

public final class RequestError extends Throwable {
    public RequestError(final String message) {
        super(message);
    }
}
