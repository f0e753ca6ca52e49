/*
 * Sorts a response code string into success, retry or failure by looking it up in two fixed code
 * lists. Any code in neither list counts as FAILED.
 */
package games.damo.albedor.payment.entities;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ResponseCategory {

    SUCCESS,
    FAILED,
    COULD_RETRY;

    public static final ResponseCategoryCompanion Companion = new ResponseCategoryCompanion(null);

    /**
     * categorize treats these codes as success; matching is exact string equality.
     */
    private static final List<String> successCodes = CollectionsKt.listOf("1000000", "1000002", "1000005");
    /**
     * These codes give COULD_RETRY, because the success list, which is checked first, does not
     * contain them.
     */
    private static final List<String> retryCodes = CollectionsKt.listOf("1000003", "1000004", "1000100");

    /** Companion.categorize, callable as ResponseCategory.categorize. */
    public static ResponseCategory categorize(String needle) {
        return Companion.categorize(needle);
    }

    public static final List getRetryCodes() {
        return retryCodes;
    }

    public static final List getSuccessCodes() {
        return successCodes;
    }

    public static final class ResponseCategoryCompanion {
        private ResponseCategoryCompanion() {
        }

        public ResponseCategoryCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final List<String> successList() {
            return ResponseCategory.getSuccessCodes();
        }

        public final List<String> retryList() {
            return ResponseCategory.getRetryCodes();
        }

        public final ResponseCategory categorize(String needle) {
            Intrinsics.checkNotNullParameter(needle, "needle");
            // Success wins over retry. Every other string, including "" or "1000001", gives
            // FAILED.
            return successList().contains(needle) ? ResponseCategory.SUCCESS : retryList().contains(needle) ? ResponseCategory.COULD_RETRY : ResponseCategory.FAILED;
        }
    }
}
