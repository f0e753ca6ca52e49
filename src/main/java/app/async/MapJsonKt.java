/*
 * Helpers that copy a string map and hand-build JSON object text from maps. Keys and values are
 * written as they are, and entries appear in the map's iteration order.
 */
package app.async;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapJsonKt {
    /**
     * Snapshots the keys first and then looks up each value, replacing a null value with an empty
     * string. The LinkedHashMap keeps the source map's iteration order.
     */
    public static final Map<String, String> copyWithEmptyDefaults(Map<String, String> map) {
        Intrinsics.checkNotNullParameter(map, "map");
        Map<String, String> copy = new LinkedHashMap<>();
        for (String key : CollectionsKt.toList(map.keySet())) {
            String value = map.get(key);
            if (value == null) {
                value = "";
            }
            copy.put(key, value);
        }
        return copy;
    }

    /**
     * Every value is written as a quoted string. For example, {a=1, b=2} becomes
     * {"a":"1","b":"2"}, and an empty map gives "{}" once the trailing comma is trimmed.
     */
    public static final String toJsonString(Map<String, String> map) {
        Intrinsics.checkNotNullParameter(map, "map");
        String json = "{";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            json = json + '\"' + entry.getKey() + "\":" + '\"' + entry.getValue() + "\",";
        }
        return StringsKt.trimEnd(json, ',') + '}';
    }

    public static final String toJsonObject(Map<String, ? extends Object> map) {
        String entryJson;
        Intrinsics.checkNotNullParameter(map, "map");
        String json = "{";
        for (Map.Entry<String, ? extends Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            StringBuilder sb = new StringBuilder();
            sb.append(json);
            if (value instanceof String) {
                // double quotes are stripped from string values
                entryJson = '\"' + key + "\":\"" + StringsKt.replace((String) value, "\"", "", false) + "\",";
            } else {
                // Unit becomes an empty quoted string. Any other value, such as a number, boolean
                // or null, is written unquoted through its string form, so 3 becomes "k":3.
                entryJson = value instanceof Unit ? '\"' + key + "\":\"\"," : '\"' + key + "\":" + value + ',';
            }
            sb.append(entryJson);
            json = sb.toString();
        }
        return StringsKt.trimEnd(json, ',') + '}';
    }
}
