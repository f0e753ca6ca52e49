/*
 * Message-only error type extending Throwable directly, with no added state.
 */
package app.error;

public final class LoginError extends Throwable {
    public LoginError(final String message) {
        super(message);
    }
}
