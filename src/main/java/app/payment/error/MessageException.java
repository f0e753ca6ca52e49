package app.payment.error;

import i.c0.d.p;

/**
 * Extends Throwable directly, so it is a checked exception and carries no code.
 */
public class MessageException extends Throwable {
    public MessageException(String message) {
        super(message);
        p.f(message, "message");
    }

    // Bit 0 of mask selects the default message.
    public MessageException(String message, int mask, i.c0.d.j_2 marker) {
        this((mask & 1) != 0 ? "" : message);
    }
}
