/*
 * A checked Throwable with a non-null message that defaults to an empty string.
 */
package app.payment.error;

import kotlin.jvm.internal.Intrinsics;

public class PlainException extends Throwable {
    public PlainException() {
        // Passing "" keeps the no-argument form within the non-null rule of the one-argument
        // constructor.
        this("");
    }

    public PlainException(String message) {
        super(message);
        Intrinsics.checkNotNullParameter(message, "message");
    }

    // Bit 0 of mask selects the default message.
    public PlainException(String message, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : message);
    }
}
