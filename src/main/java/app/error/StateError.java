/*
 * Message-only Throwable subclass with no added fields or methods.
 */
package app.error;

public final class StateError extends Throwable {
    public StateError(final String message) {
        super(message);
    }
}
