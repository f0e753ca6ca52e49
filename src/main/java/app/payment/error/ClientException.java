/*
 * A PaymentException for client-side failures, with a non-null message and a numeric code passed
 * straight to the base.
 */
package app.payment.error;

import kotlin.jvm.internal.Intrinsics;

public class ClientException extends PaymentException {
    public ClientException(String message, int code) {
        super(message, code);
        Intrinsics.checkNotNullParameter(message, "message");
    }
}
