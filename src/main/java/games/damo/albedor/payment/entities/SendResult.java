/*
 * States of sending a purchase result, each with an uppercase text value. The companion's parse
 * first checks fixed success and failure keyword lists, then matches the values ignoring case, and
 * otherwise returns PENDING.
 */
package games.damo.albedor.payment.entities;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum SendResult {

    SUCCESS("SUCCESS"),
    PENDING("PENDING"),
    FAILED("FAILED");

    public static final SendResultCompanion Companion = new SendResultCompanion(null);

    private final String value;
    /**
     * These exact, case-sensitive keywords read as SUCCESS; "OK" is not among them.
     */
    private static final List<String> successKeywords = CollectionsKt.listOf("send_ok", "ok");
    /**
     * These exact keywords read as FAILED, so cancellations count as failure.
     */
    private static final List<String> failureKeywords = CollectionsKt.listOf("send_cancel", "send_failed", "failed", "cancel");

    SendResult(String value) {
        this.value = value;
    }

    public static final List getFailureKeywords() {
        return failureKeywords;
    }

    public static final List getSuccessKeywords() {
        return successKeywords;
    }

    public final String getValue() {
        return this.value;
    }

    public static final class SendResultCompanion {
        private SendResultCompanion() {
        }

        public SendResultCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final List<String> successList() {
            return SendResult.getSuccessKeywords();
        }

        public final List<String> failureList() {
            return SendResult.getFailureKeywords();
        }

        public final SendResult parse(String needle) {
            Intrinsics.checkNotNullParameter(needle, "needle");
            // Success keywords are tried before failure keywords, and both come before the value
            // match.
            if (successList().contains(needle)) {
                return SendResult.SUCCESS;
            }
            if (failureList().contains(needle)) {
                return SendResult.FAILED;
            }
            // Uppercases the needle before comparing, so "success" gives SUCCESS and "pending"
            // gives PENDING.
            for (SendResult sendResult : SendResult.values()) {
                String value = sendResult.getValue();
                String upperCase = needle.toUpperCase();
                Intrinsics.checkNotNullExpressionValue(upperCase, "(this as java.lang.String).toUpperCase()");
                if (Intrinsics.areEqual(value, upperCase)) {
                    return sendResult;
                }
            }
            // Unmatched text stays PENDING; for example, "OK" misses the lowercase keyword and
            // uppercases to no value.
            return SendResult.PENDING;
        }
    }
}
