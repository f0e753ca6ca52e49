/*
 * A checked Throwable that holds only a message; the message is never null and defaults to an
 * empty string.
 */
package app.payment.error;

import kotlin.jvm.internal.Intrinsics;

public class MessageException extends Throwable {
    public MessageException() {
        // Delegates with "" so the no-argument form still passes the non-null check.
        this("");
    }

    public MessageException(String message) {
        super(message);
        Intrinsics.checkNotNullParameter(message, "message");
    }

    // Bit 0 of mask selects the default message.
    public MessageException(String message, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : message);
    }
}
