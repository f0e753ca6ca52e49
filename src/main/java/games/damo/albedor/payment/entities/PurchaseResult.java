/*
 * Tracks one order by its id, together with a purchase status and a send result. Both start at
 * PENDING and are updated through setters. Equality, hashing and the text form use the order id
 * alone.
 */
package games.damo.albedor.payment.entities;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseResult {
    private String orderId;
    private PurchaseStatus status;
    private SendResult sendResult;

    public PurchaseResult(String orderId) {
        Intrinsics.checkNotNullParameter(orderId, "orderId");
        this.orderId = orderId;
        this.status = PurchaseStatus.PENDING;
        this.sendResult = SendResult.PENDING;
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final SendResult getSendResult() {
        return this.sendResult;
    }

    public final PurchaseStatus getStatus() {
        return this.status;
    }

    /**
     * Changing the id changes equals and hashCode, so the id must not be reset on an instance held
     * in a hash set or used as a map key.
     */
    public final void setOrderId(String orderId) {
        Intrinsics.checkNotNullParameter(orderId, "<set-?>");
        this.orderId = orderId;
    }

    // Only checks the value; nothing is stored.
    public final void setOrderIdNoop(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
    }

    // Only checks the value; nothing is stored.
    public final void setOrderIdAlt(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
    }

    public final void setSendResult(SendResult sendResult) {
        Intrinsics.checkNotNullParameter(sendResult, "<set-?>");
        this.sendResult = sendResult;
    }

    public final void setStatus(PurchaseStatus purchaseStatus) {
        Intrinsics.checkNotNullParameter(purchaseStatus, "<set-?>");
        this.status = purchaseStatus;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            // Two results with the same id are equal even when their status or send result differ.
            return (obj instanceof PurchaseResult) && Intrinsics.areEqual(this.orderId, ((PurchaseResult) obj).orderId);
        }
        return true;
    }

    /**
     * Same hash as the id string. The null branch is not reached through the constructor or
     * setter, since both reject null.
     */
    public int hashCode() {
        String id = this.orderId;
        if (id != null) {
            return id.hashCode();
        }
        return 0;
    }

    /**
     * Only the id is printed; status and send result are left out.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PurchaseResult(orderId=");
        sb.append(this.orderId);
        sb.append(")");
        return sb.toString();
    }
}
