/*
 * Holds an insertion-ordered string map. The tracker argument is not stored, and getParams returns
 * the map itself, so callers' writes change it.
 */
package app.tracking;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds a mutable map of string parameters.
 */
public final class TrackingParams {
    private final Map<String, String> params;

    public TrackingParams(EventTracker trackingKit) {
        this.params = new LinkedHashMap();
    }

    public final Map<String, String> getParams() {
        return this.params;
    }
}
