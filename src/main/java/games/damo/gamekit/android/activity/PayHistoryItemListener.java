/*
 * Serves as the item-click handler for the pay-history adapter; onItemClick does nothing, so
 * tapping an order has no effect.
 */
package games.damo.gamekit.android.activity;

import android.view.View;

import app.albedor.list.ItemClickListener;
import games.damo.albedor.payment.entities.PayOrder;

public final class PayHistoryItemListener implements ItemClickListener<PayOrder> {
    PayHistoryItemListener() {
    }

    @Override
    public void onItemClick(View view, PayOrder item) {
    }
}
