package app.payment.error;

import kotlin.jvm.internal.Intrinsics;

public class ConnectionException extends PaymentException {
    public ConnectionException(String message, int code) {
        super(message, code);
        Intrinsics.checkNotNullParameter(message, "message");
    }

    // Bits of mask select defaults: 1 for the message, 2 for the code.
    public ConnectionException(String message, int code, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // For example, mask 2 keeps the given message but sets the code to 0.
        this((mask & 1) != 0 ? "" : message, (mask & 2) != 0 ? 0 : code);
    }
}
