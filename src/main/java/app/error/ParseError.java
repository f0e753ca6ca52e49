package app.error;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ParseError extends Throwable {
    public ParseError(final String message, final int code) {
        super(message);
    }

    // Fills in the default message and code for the arguments flagged in mask.
    public ParseError(final String message, final int code, final int mask, final DefaultConstructorMarker marker) {
        // mask 3 replaces both message and code. mask 0 keeps both caller values as given.
        this((mask & 0x1) != 0 ? "" : message, (mask & 0x2) != 0 ? 0 : code);
    }
}
