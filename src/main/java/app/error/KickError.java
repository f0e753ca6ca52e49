/*
 * Throwable with only a message, handed straight to the Throwable constructor.
 */
package app.error;

public final class KickError extends Throwable {
    public KickError(final String message) {
        super(message);
    }
}
