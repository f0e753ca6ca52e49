/*
 * Throwable carrying nothing beyond the message passed to Throwable's constructor.
 */
package app.error;

public final class BanError extends Throwable {
    public BanError(final String message) {
        super(message);
    }
}
