/*
 * Sends event logs to the host API. Event data is packed as string form fields, and each method
 * returns the pending JSON response task.
 */
package app.player;

import app.zenvario.SdkEngine;
import app.async.MapJsonKt;
import app.async.Task2;
import app.request.HostApiRequest;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlinx.serialization.json.JsonElement;

import java.util.Map;

public final class EventApi extends HostApiRequest {
    public EventApi(SdkEngine engine) {
        super(engine);
        Intrinsics.checkNotNullParameter(engine, "engine");
    }

    /**
     * Sends the content under the "content" key to /event/log. Every other request option keeps
     * its default.
     */
    public final Task2<JsonElement> logEvent(String content) {
        Intrinsics.checkNotNullParameter(content, "content");
        return HostApiRequest.requestApi$default(this, "/event/log", MapsKt.mapOf(TuplesKt.to("content", content)), null, 0L, null, null, 60, null);
    }

    public final Task2<JsonElement> logPlatformEvent(String platform, String name, Map<String, ? extends Object> map) {
        String body;
        Intrinsics.checkNotNullParameter(platform, "platform");
        Intrinsics.checkNotNullParameter(name, "name");
        boolean empty = true;
        // A null map and an empty map both produce the body "{}". Any other map is serialized by
        // toJsonObject, so double quotes inside string values are removed.
        if (map != null && !map.isEmpty()) {
            empty = false;
        }
        if (empty) {
            body = "{}";
        } else {
            body = MapJsonKt.toJsonObject(map);
        }
        // time_shift is always sent as "0" next to the platform, event name and body.
        return HostApiRequest.requestApi$default(this, "/event/platform-event-log", MapsKt.mapOf(TuplesKt.to("platform", platform), TuplesKt.to("event_name", name), TuplesKt.to("time_shift", "0"), TuplesKt.to("body", body)), null, 0L, null, null, 60, null);
    }
}
