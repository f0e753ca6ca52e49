/*
 * Throwable pairing a message with a token string that is stored as given and read back through
 * getToken.
 */
package app.error;

public final class SessionTokenError extends Throwable {
    private final String token;

    public SessionTokenError(final String message, final String token) {
        super(message);
        this.token = token;
    }

    public final String getToken() {
        return this.token;
    }
}
