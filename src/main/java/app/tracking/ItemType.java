package app.tracking;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Classification of analytics items.
 *
 * `NORMAL` events are recorded as-is; `REVENUE` events are recorded
 * as purchases with monetary details.
 */
public enum ItemType {
    NORMAL,
    REVENUE;

    /** Companion type factory for item-type parsing. */
    public static final ItemTypeFactory factory = new ItemTypeFactory(null);

    public static final class ItemTypeFactory {
        private ItemTypeFactory() { }

        public ItemTypeFactory(DefaultConstructorMarker marker) {
            this();
        }

        /** Parses a serialized [type] name into an [ItemType]. */
        public ItemType parse(String type) {
            // An empty name maps to NORMAL. A null name throws before any comparison.
            if (type.length() == 0) {
                return NORMAL;
            }
            // Matching ignores the case of the input, so "revenue" gives REVENUE. Any unknown name
            // falls back to NORMAL.
            for (ItemType candidate : values()) {
                String expected = candidate.name();
                String actual = type.toUpperCase();
                if (expected.equals(actual)) {
                    return candidate;
                }
            }
            return NORMAL;
        }
    }
}
