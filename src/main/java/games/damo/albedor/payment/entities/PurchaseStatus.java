/*
 * Lifecycle states of a purchase, each carrying an uppercase text value. The companion's parse
 * maps incoming text to a state in three steps. It checks small fixed keyword lists first, then
 * matches the values ignoring case, and otherwise returns PENDING.
 */
package games.damo.albedor.payment.entities;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum PurchaseStatus {

    PURCHASED("PURCHASED"),
    CANCELLED("CANCELLED"),
    FAILED("FAILED"),
    PENDING("PENDING"),
    WEBHOOK("WEBHOOK");

    public static final PurchaseStatusCompanion Companion = new PurchaseStatusCompanion(null);

    private final String value;
    /**
     * Each keyword list holds one entry, and parse checks it with exact, case-sensitive equality.
     */
    private static final List<String> settledKeywords = CollectionsKt.listOf("settled");
    private static final List<String> refundKeywords = CollectionsKt.listOf("refund");
    private static final List<String> cancelKeywords = CollectionsKt.listOf("cancel");

    PurchaseStatus(String value) {
        this.value = value;
    }

    public static final List getCancelKeywords() {
        return cancelKeywords;
    }

    public static final List getRefundKeywords() {
        return refundKeywords;
    }

    public static final List getSettledKeywords() {
        return settledKeywords;
    }

    public final String getValue() {
        return this.value;
    }

    /** getValue under the name the purchase flow uses. */
    public final String code() {
        return this.value;
    }

    public static final class PurchaseStatusCompanion {
        private PurchaseStatusCompanion() {
        }

        public PurchaseStatusCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final List<String> settledList() {
            return PurchaseStatus.getSettledKeywords();
        }

        public final List<String> refundList() {
            return PurchaseStatus.getRefundKeywords();
        }

        public final List<String> cancelList() {
            return PurchaseStatus.getCancelKeywords();
        }

        /**
         * Order matters: the keyword lists are tried before the value match, in the order settled,
         * refund, cancel.
         */
        public final PurchaseStatus parse(String needle) {
            Intrinsics.checkNotNullParameter(needle, "needle");
            if (settledList().contains(needle)) {
                return PurchaseStatus.PURCHASED;
            }
            // A refund keyword maps to FAILED, not to a state of its own.
            if (refundList().contains(needle)) {
                return PurchaseStatus.FAILED;
            }
            if (cancelList().contains(needle)) {
                return PurchaseStatus.CANCELLED;
            }
            // Uppercases the needle and compares it with each value, so "cancelled" gives
            // CANCELLED and "webhook" gives WEBHOOK.
            for (PurchaseStatus purchaseStatus : PurchaseStatus.values()) {
                String value = purchaseStatus.getValue();
                String upperCase = needle.toUpperCase();
                Intrinsics.checkNotNullExpressionValue(upperCase, "(this as java.lang.String).toUpperCase()");
                if (Intrinsics.areEqual(value, upperCase)) {
                    return purchaseStatus;
                }
            }
            // Anything else falls through to PENDING. That includes "Settled", which misses the
            // lowercase keyword and uppercases to no value.
            return PurchaseStatus.PENDING;
        }
    }
}
