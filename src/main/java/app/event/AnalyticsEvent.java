/*
 * Base type for the events that EventBus carries. It holds only a non-null name, which EventBus
 * includes in its handler-error warnings.
 */
package app.event;

import kotlin.jvm.internal.Intrinsics;

public abstract class AnalyticsEvent {
    private final String name;

    public AnalyticsEvent(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
