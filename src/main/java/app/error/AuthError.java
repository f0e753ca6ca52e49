/*
 * Throwable subclass that only forwards its message to the superclass.
 */
package app.error;

public final class AuthError extends Throwable {
    public AuthError(final String message) {
        super(message);
    }
}
