/*
 * Named recovery cases for orders; three of them come in a plain and an _OLD variant.
 */
package games.damo.albedor.payment.entities;

public enum RecoveryAction {

    FIND_UNCOMPLETED_ORDER,
    PURCHASED_STATUS_PENDING,
    PURCHASED_STATUS_PENDING_OLD,
    ACKNOWLEDGED_FAILED,
    ACKNOWLEDGED_FAILED_OLD,
    VERIFY_FAILED,
    VERIFY_FAILED_OLD,
    CONSUME_SUCCESS_CONTINUE,
    CONSUME_FAILED_CONNECT_CUSTOMER
}
