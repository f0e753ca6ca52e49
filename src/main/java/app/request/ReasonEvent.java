/*
 * Carries a failure reason on the bus under the fixed name reason-event, which dispatcher warnings
 * print.
 */
package app.request;

public final class ReasonEvent extends BaseEvent {

    private final Throwable reason;

    public ReasonEvent(Throwable reason) {
        super("reason-event");
        this.reason = reason;
    }

    public final Throwable getReason() {
        return reason;
    }
}
