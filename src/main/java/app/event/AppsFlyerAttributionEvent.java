/*
 * Attribution event carrying a map of string attributes. The map reference is kept as given,
 * without a copy or a null check.
 */
package app.event;

import java.util.Map;

public final class AppsFlyerAttributionEvent extends AnalyticsEvent {
    private final Map<String, String> attributes;

    public AppsFlyerAttributionEvent(Map<String, String> attributes) {
        super("appsflyer_attribution");
        this.attributes = attributes;
    }
}
