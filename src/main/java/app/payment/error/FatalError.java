/*
 * Payment failure built on Error, so a catch (Exception e) block does not catch it. It holds a
 * non-null message in its own field, and getMessage returns that field.
 */
package app.payment.error;

import kotlin.jvm.internal.Intrinsics;

public class FatalError extends Error {

    private final String message;

    public FatalError(String message, int code) {
        super(message);
        Intrinsics.checkNotNullParameter(message, "message");
        this.message = message;
    }

    // Bit 1 of mask selects the default code.
    public FatalError(String message, int code, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(message, (mask & 2) != 0 ? 0 : code);
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
