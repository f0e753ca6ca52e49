/*
 * Marks whether a purchase is only bought or also delivered.
 */
package games.damo.albedor.payment.entities;

public enum DeliveryState {

    PURCHASED,
    DELIVERED
}
