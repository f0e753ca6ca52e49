package app.event;

import games.damo.albedor.logging.LogKt;

import i.c0.c.l_2;
import i.c0.d.p;
import i.w;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handlers run in the order they subscribed. There is no way to unsubscribe, and the same handler
 * may be added twice.
 */
public final class EventBus<EventType extends AnalyticsEvent> {
    private final List<l_2<EventType, w>> handlers = new ArrayList<l_2<EventType, w>>();

    public final void dispatch(EventType event) {
        p.f(event, "event");
        Iterator<l_2<EventType, w>> iterator = handlers.iterator();

        while (iterator.hasNext()) {
            // If a handler throws, only a warning is logged, and the rest of the handlers still
            // get the event.
            try {
                iterator.next().a(event);
            } catch (Throwable e) {
                LogKt.warning("Event handler of [" + event.getName() + "] throws error: " + e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public final void subscribe(l_2<? super EventType, w> run) {
        p.f(run, "run");
        handlers.add((l_2<EventType, w>) run);
    }
}
