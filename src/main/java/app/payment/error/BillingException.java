package app.payment.error;

import i.c0.d.p;

/**
 * Checked like PaymentException, and getCode() returns the code passed here.
 */
public class BillingException extends PaymentException {
    public BillingException(String message, int code) {
        super(message, code);
        p.f(message, "message");
    }
}
