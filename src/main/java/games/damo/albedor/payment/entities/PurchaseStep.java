/*
 * Start and done markers for four purchase stages: placing the order, purchase, order verification
 * and delivery check.
 */
package games.damo.albedor.payment.entities;

public enum PurchaseStep {

    PLACE_ORDER_START,
    PLACE_ORDER_DONE,
    PURCHASE_START,
    PURCHASE_DONE,
    ORDER_VERIFICATION_START,
    ORDER_VERIFICATION_DONE,
    CHECK_DELIVERY_STATUS_START,
    CHECK_DELIVERY_STATUS_DONE
}
