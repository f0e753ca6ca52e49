/*
 * Keeps handlers in registration order and calls each one with the event. dispatch iterates over a
 * copy of the list. A handler added during dispatch therefore first runs on the next event, and
 * the list is not modified while it is being iterated. A handler that throws is logged as a
 * warning and the rest still run. A handler added twice is called twice.
 */
package app.request;

import games.damo.albedor.logging.LogKt;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EventDispatcher<EventType extends BaseEvent> {

    private final List<kotlin.jvm.functions.Function1<? super EventType, Unit>> handlers = new ArrayList<>();

    public final void addHandler(kotlin.jvm.functions.Function1<? super EventType, Unit> run) {
        handlers.add(run);
    }

    public final void dispatch(EventType event) {
        Iterator<kotlin.jvm.functions.Function1<? super EventType, Unit>> iterator = new ArrayList<>(handlers).iterator();
        while (iterator.hasNext()) {
            try {
                iterator.next().invoke(event);
            } catch (Throwable t) {
                LogKt.warning("Event handler of [" + event.getName() + "] throws error: " + t);
            }
        }
    }
}
