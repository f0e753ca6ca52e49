/*
 * Lists store entries, each with a lowercase text value. The companion's parse maps text to an
 * entry and falls back to UNKNOWN.
 */
package games.damo.albedor.payment.entities;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum Store {

    IOS("ios"),
    GOOGLE("google"),
    ONESTORE("onestore"),
    HUAWEI("huawei"),
    SAMSUNG("samsung"),
    QOOAPP("qooapp"),
    MOCKPAY("mockpay"),
    UNKNOWN("unknown");

    public static final StoreCompanion Companion = new StoreCompanion(null);

    private final String value;

    Store(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    /** getValue under the name the purchase flow uses. */
    public final String code() {
        return this.value;
    }

    public static final class StoreCompanion {
        private StoreCompanion() {
        }

        public StoreCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Lowercases the needle and compares it with each value, so "Google" gives GOOGLE.
         */
        public final Store parse(String needle) {
            Intrinsics.checkNotNullParameter(needle, "needle");
            for (Store store : Store.values()) {
                if (Intrinsics.areEqual(store.getValue(), needle.toLowerCase())) {
                    return store;
                }
            }
            // Any unmatched text gives UNKNOWN; the string "unknown" itself already matches
            // UNKNOWN inside the loop.
            return Store.UNKNOWN;
        }
    }
}
