/*
 * Base of the payment errors: a checked Throwable with a non-null message and an integer code read
 * through getCode. Subclasses pass both values straight to it.
 */
package app.payment.error;

import kotlin.jvm.internal.Intrinsics;

public class PaymentException extends Throwable {

    private final int code;

    public PaymentException() {
        // Mask 3 sets both bits, so the null message is replaced by "" and the code by 0 before
        // the non-null check runs.
        this(null, 0, 3, null);
    }

    public PaymentException(String message, int code) {
        super(message);
        Intrinsics.checkNotNullParameter(message, "message");
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }

    // Bits of mask select defaults: 1 for the message, 2 for the code.
    public PaymentException(String message, int code, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : message, (mask & 2) != 0 ? 0 : code);
    }
}
