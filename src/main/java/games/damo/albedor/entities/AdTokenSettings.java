/*
 * Builds two string-to-string maps from a parsed JSON tree. The constructor looks for a "tokens"
 * object and copies the entries of its "adjust" and "admob" child objects into adjustTokens and
 * admobTokens, taking each value's primitive content as a string. Any level that is missing leaves
 * the matching map empty, and the no-argument constructor leaves both maps empty.
 */
package games.damo.albedor.entities;

import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;

public final class AdTokenSettings {

    /**
     * LinkedHashMap iterates in insertion order, which here is the order in which the JSON object
     * yields its entries.
     */
    private Map<String, String> adjustTokens = new LinkedHashMap();
    private Map<String, String> admobTokens = new LinkedHashMap();

    public AdTokenSettings() {
    }

    /**
     * The element and its "tokens" value must both be JSON objects, since getJsonObject throws for
     * any other kind of element.
     */
    public AdTokenSettings(JsonElement element) {
        this();
        Intrinsics.checkNotNullParameter(element, "element");

        if (JsonElementKt.getJsonObject(element).containsKey("tokens")) {
            JsonElement tokens = (JsonElement) JsonElementKt.getJsonObject(element).get("tokens");
            if (tokens != null) {
                if (JsonElementKt.getJsonObject(tokens).containsKey("adjust")) {
                    JsonElement adjust = (JsonElement) JsonElementKt.getJsonObject(tokens).get("adjust");
                    if (adjust != null) {
                        for (Map.Entry<String, JsonElement> entry : JsonElementKt.getJsonObject(adjust).entrySet()) {
                            // Example: {"tokens":{"adjust":{"install":"abc1"}}} puts install=abc1
                            // here; a value that is an object or array rather than a primitive
                            // makes getJsonPrimitive throw.
                            adjustTokens.put(entry.getKey(), JsonElementKt.getJsonPrimitive(entry.getValue()).getContent());
                        }
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
                if (JsonElementKt.getJsonObject(tokens).containsKey("admob")) {
                    JsonElement admob = (JsonElement) JsonElementKt.getJsonObject(tokens).get("admob");
                    if (admob != null) {
                        for (Map.Entry<String, JsonElement> entry2 : JsonElementKt.getJsonObject(admob).entrySet()) {
                            admobTokens.put(entry2.getKey(), JsonElementKt.getJsonPrimitive(entry2.getValue()).getContent());
                        }
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
            }
        }
    }

    public final Map<String, String> getAdjustTokens() {
        return this.adjustTokens;
    }
}
