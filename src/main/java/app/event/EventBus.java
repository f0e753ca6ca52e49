/*
 * Keeps a list of handlers for one event type. Whenever dispatch receives an event, it calls each
 * handler in subscription order. Subscribing the same handler twice makes it run twice.
 */
package app.event;

import games.damo.albedor.logging.LogKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EventBus<EventType extends AnalyticsEvent> {
    private final List<Function1<EventType, Unit>> handlers = new ArrayList<Function1<EventType, Unit>>();

    public final void dispatch(EventType event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Iterating over a copy lets a handler subscribe others during dispatch without a
        // ConcurrentModificationException. Handlers added this way first run on the next event.
        Iterator<Function1<EventType, Unit>> iterator = new ArrayList<Function1<EventType, Unit>>(handlers).iterator();

        while (iterator.hasNext()) {
            try {
                iterator.next().invoke(event);
            } catch (Throwable e) {
                LogKt.warning("Event handler of [" + event.getName() + "] throws error: " + e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public final void subscribe(Function1<? super EventType, Unit> run) {
        Intrinsics.checkNotNullParameter(run, "run");
        handlers.add((Function1<EventType, Unit>) run);
    }
}
