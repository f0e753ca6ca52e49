package app.async;

import i.Unit;
import i.c0.d.Intrinsics;
import i.i0.StringsKt;
import i.x.CollectionsKt;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapJsonKt {
    /**
     * Returns a new insertion-ordered map in which null values become "". The input map is not
     * modified.
     */
    public static final Map<String, String> copyWithEmptyDefaults(Map<String, String> map) {
        Intrinsics.f(map, "map");
        Map<String, String> copy = new LinkedHashMap<>();
        for (String key : CollectionsKt.R(map.keySet())) {
            String value = map.get(key);
            if (value == null) {
                value = "";
            }
            copy.put(key, value);
        }
        return copy;
    }

    /**
     * Every value is written as a quoted string. Keys and values are not escaped, so a quote
     * inside either would break the output.
     */
    public static final String toJsonString(Map<String, String> map) {
        Intrinsics.f(map, "map");
        String json = "{";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            json = json + '\"' + entry.getKey() + "\":" + '\"' + entry.getValue() + "\",";
        }
        return StringsKt.D0(json, ',') + '}';
    }

    /**
     * Strings are quoted and Unit becomes an empty string. Anything else is written unquoted
     * through string conversion, and a null value prints as null. Example: {n=3, s="x"} gives
     * "n":3 and "s":"x".
     */
    public static final String toJsonObject(Map<String, ? extends Object> map) {
        String entryJson;
        Intrinsics.f(map, "map");
        String json = "{";
        for (Map.Entry<String, ? extends Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            StringBuilder sb = new StringBuilder();
            sb.append(json);
            if (value instanceof String) {
                // double quotes are stripped from string values
                entryJson = '\"' + key + "\":\"" + StringsKt.u((String) value, "\"", "", false, 4, null) + "\",";
            } else {
                entryJson = value instanceof Unit ? '\"' + key + "\":\"\"," : '\"' + key + "\":" + value + ',';
            }
            sb.append(entryJson);
            json = sb.toString();
        }
        return StringsKt.D0(json, ',') + '}';
    }
}
