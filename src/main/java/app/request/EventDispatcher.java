package app.request;

import games.damo.albedor.logging.LogKt;
import i.w;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handlers run in the order they were added. A handler registered twice runs twice.
 */
public final class EventDispatcher<observer extends BaseEvent> {

    private final List<i.c0.c.l_2<? super observer, w>> handlers = new ArrayList<>();

    public final void addHandler(i.c0.c.l_2<? super observer, w> run) {
        handlers.add(run);
    }

    public final void dispatch(observer event) {
        Iterator<i.c0.c.l_2<? super observer, w>> iterator = handlers.iterator();
        while (iterator.hasNext()) {
            // A throwing handler is logged and skipped, so the later handlers still run.
            try {
                iterator.next().a(event);
            } catch (Throwable t) {
                LogKt.warning("Event handler of [" + event.getName() + "] throws error: " + t);
            }
        }
    }
}
