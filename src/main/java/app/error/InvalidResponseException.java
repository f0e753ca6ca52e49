package app.error;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Extends Throwable directly, so catch (Exception) clauses will not catch it.
 */
public final class InvalidResponseException extends Throwable {
    public InvalidResponseException(final String message) {
        super(message);
    }

    // Fills in the default message when flagged in mask.
    public InvalidResponseException(final String message, final int mask, final DefaultConstructorMarker marker) {
        // mask 1 uses the fixed default text. mask 0 keeps the given message, even null.
        this((mask & 0x1) != 0 ? "Invalid response" : message);
    }
}
