/*
 * A PaymentException marking failures as retryable, with a non-null message and a numeric code
 * passed to the base.
 */
package app.payment.error;

import kotlin.jvm.internal.Intrinsics;

public class RetryableException extends PaymentException {
    public RetryableException(String message, int code) {
        super(message, code);
        Intrinsics.checkNotNullParameter(message, "message");
    }
}
