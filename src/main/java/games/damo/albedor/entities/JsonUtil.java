/*
 * Turns a map into a kotlinx JsonElement. When SdkSession has an app, that app's crypto encoder
 * produces the JSON text. Otherwise the text is assembled by hand, with string values escaped by
 * escapeValue. Either way the text is parsed with JsonCodec's Json, and any parse failure yields
 * emptyJson.
 */
package games.damo.albedor.entities;

import app.zenvario.SdkEngine;
import app.config.SdkSession;
import games.damo.albedor.logging.LogKt;
import app.util.DeviceUtils;

import java.util.Map;
import kotlinx.serialization.json.JsonElement;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class JsonUtil {
    /**
     * Built once at class initialization by running an empty map through toJsonElement, so it
     * depends on SdkSession's state at that moment.
     */
    private static final JsonElement emptyJson = toJsonElement(MapsKt.emptyMap());

    // Values containing quotes are re-serialized and escaped; unparsable ones are URL-encoded.
    private static final String escapeValue(String value) {
        String escaped;
        LogKt.debug("current -> " + value);
        // Without a quote the value only gets its backslashes doubled; e.g. a\b becomes a\\b.
        if (!StringsKt.contains(value, "\"", false)) {
            return StringsKt.replace(value, "\\", "\\\\", false);
        }
        try {
            // Example: {"k":1} parses and re-serializes to {"k":1}, which the steps below turn
            // into {\"k\":1} so it can sit inside a JSON string.
            String parsed = JsonCodec.INSTANCE.getJson().parseToJsonElement(value).toString();
            // Backslashes first, so the escapes added below are not doubled.
            escaped = StringsKt.replace(parsed, "\\", "\\\\", false);
            escaped = StringsKt.replace(escaped, "\n", "\\n", false);
            escaped = StringsKt.replace(escaped, "\t", "\\t", false);
            escaped = StringsKt.replace(escaped, "\r", "\\r", false);
            return StringsKt.replace(escaped, "\"", "\\\"", false);
        } catch (Exception e) {
            // A value that has a quote but is not JSON, such as say "hi", is passed to
            // DeviceUtils.urlEncode instead.
            return DeviceUtils.urlEncode(value);
        }
    }

    public static final JsonElement getEmptyJson() {
        return emptyJson;
    }

    public static final <V> JsonElement toJsonElement(Map<String, ? extends V> $this$toJsonElement) {
        String jsonText;
        SdkSession session = SdkSession.INSTANCE;
        SdkEngine app = session.getApp();
        if (app != null) {
            jsonText = app.getCrypto().encode($this$toJsonElement);
        }
        else {
            // Each entry adds "key": value plus a trailing comma, and keys are copied as they are.
            // Example: {"a":"x","n":1,"z":null} becomes {"a":"x","n":1,"z":""}.
            String result = "{";
            for (Map.Entry<String, ? extends V> entry : $this$toJsonElement.entrySet()) {
                String key = entry.getKey();
                Object obj = entry.getValue();
                StringBuilder builder = new StringBuilder();
                builder.append(result);
                StringBuilder entryJson;
                if (obj != null) {
                    if (obj instanceof String) {
                        entryJson = new StringBuilder();
                        entryJson.append('\"');
                        entryJson.append(key);
                        entryJson.append("\":\"");
                        entryJson.append(JsonUtil.escapeValue((String) obj));
                        entryJson.append("\",");
                    }
                    else if ((obj instanceof Integer) || (obj instanceof Double) || (obj instanceof Float)
                            || (obj instanceof Long)) {
                        entryJson = new StringBuilder();
                        entryJson.append('\"');
                        entryJson.append(key);
                        entryJson.append("\":");
                        entryJson.append(obj);
                        entryJson.append(',');
                    }
                    else if ((obj instanceof Boolean) || (obj instanceof Number)) {
                        entryJson = new StringBuilder();
                        entryJson.append('\"');
                        entryJson.append(key);
                        entryJson.append("\":");
                        entryJson.append(obj);
                        entryJson.append(',');
                    }
                    else {
                        // Any other object is written as the escaped string form of its toString.
                        entryJson = new StringBuilder();
                        entryJson.append('\"');
                        entryJson.append(key);
                        entryJson.append("\":\"");
                        entryJson.append(JsonUtil.escapeValue(obj.toString()));
                        entryJson.append("\",");
                    }
                }
                else {
                    // A null value becomes an empty string, not JSON null.
                    entryJson = new StringBuilder();
                    entryJson.append('\"');
                    entryJson.append(key);
                    entryJson.append("\":\"\",");
                }
                result = builder.append(entryJson.toString()).toString();
            }
            // Drops the last trailing comma; an empty map stays "{" and ends as "{}".
            jsonText = StringsKt.removeSuffix(result, ",") + "}";
        }
        JsonElement jsonElement;
        try {
            jsonElement = JsonCodec.INSTANCE.getJson().parseToJsonElement(jsonText);
        }
        catch (Exception ex) {
            // Both encoding paths end here, so text that does not parse gives an empty object
            // instead of an exception.
            jsonElement = emptyJson;
        }
        return jsonElement;
    }
}
