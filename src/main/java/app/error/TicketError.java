/*
 * Throwable that keeps a token string next to its message, unchanged and exposed by getToken.
 */
package app.error;

public final class TicketError extends Throwable {
    private final String token;

    public TicketError(final String message, final String token) {
        super(message);
        this.token = token;
    }

    public final String getToken() {
        return this.token;
    }
}
