package app.payment.error;

import i.c0.d.p;

/**
 * Checked like PaymentException, and getCode() returns the code passed here.
 */
public class RetryableException extends PaymentException {
    public RetryableException(String message, int code) {
        super(message, code);
        p.f(message, "message");
    }
}
