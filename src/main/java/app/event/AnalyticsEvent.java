package app.event;

import i.c0.d.p;

/**
 * Base for analytics events. EventBus puts the name into its handler error logs.
 */
public abstract class AnalyticsEvent {
    private final String name;

    public AnalyticsEvent(String name) {
        p.f(name, "name");
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
