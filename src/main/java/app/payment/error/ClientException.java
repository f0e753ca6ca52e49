package app.payment.error;

import i.c0.d.p;

/**
 * Checked like PaymentException, and getCode() returns the given code.
 */
public class ClientException extends PaymentException {
    public ClientException(String message, int code) {
        super(message, code);
        p.f(message, "message");
    }
}
