/*
 * Singleton that owns the one shared ReasonEvent bus. Each register call adds its handler again,
 * so calling one twice makes that handler run twice per event.
 */
package app.request;

public final class EventHub {

    public static final EventHub INSTANCE = new EventHub();
    private static final EventDispatcher<ReasonEvent> bus = new EventDispatcher<>();

    private EventHub() {
    }

    public final EventDispatcher<ReasonEvent> getBus() {
        return bus;
    }

    public final void registerFailureHandler() {
        bus.addHandler(FailureHandler.INSTANCE);
    }

    public final void registerNetworkHandler() {
        bus.addHandler(ReasonHandler.INSTANCE);
    }
}
