package app.payment.error;

import i.c0.d.p;

/**
 * The available amount is kept as the given text, and nothing here parses or checks its format.
 */
public class InsufficientFundsException extends PaymentException {

    private final String availableAmount;

    public InsufficientFundsException(String message, String availableAmount, int code) {
        super(message, code);
        p.f(message, "message");
        p.f(availableAmount, "availableAmount");
        this.availableAmount = availableAmount;
    }

    public final String getAvailableAmount() {
        return this.availableAmount;
    }
}
