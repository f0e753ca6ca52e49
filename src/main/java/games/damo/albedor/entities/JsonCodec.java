package games.damo.albedor.entities;

import kotlin.Unit;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

/**
 * Holds a single codec instance, built once when the class loads.
 */
public final class JsonCodec {
    public static final JsonCodec INSTANCE = new JsonCodec();
    // Defaults are written and maps may have structured keys, as the 0.20 "Stable" configuration did.
    private static final Json json = JsonKt.Json(Json.Default, builder -> {
        builder.setEncodeDefaults(true);
        builder.setAllowStructuredMapKeys(true);
        return Unit.INSTANCE;
    });

    private JsonCodec() {
    }

    public final Json getJson() {
        return json;
    }
}
