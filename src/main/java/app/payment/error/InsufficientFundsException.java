/*
 * A PaymentException for a shortfall, carrying the amount still available as text alongside the
 * message and code.
 */
package app.payment.error;

import kotlin.jvm.internal.Intrinsics;

public class InsufficientFundsException extends PaymentException {

    /**
     * Stored exactly as passed and never null, since the constructor rejects null.
     */
    private final String availableAmount;

    public InsufficientFundsException(String message, String availableAmount, int code) {
        super(message, code);
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(availableAmount, "availableAmount");
        this.availableAmount = availableAmount;
    }

    public final String getAvailableAmount() {
        return this.availableAmount;
    }
}
