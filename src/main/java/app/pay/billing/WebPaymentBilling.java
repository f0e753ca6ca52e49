/*
 * AbstractBilling for web payment that does no store work; PaymentBilling holds it until a store
 * or channel billing is created. Most of its methods return new tasks, only log, or do nothing.
 * Because its onOrderError resolves immediately, errors of unmatched types in
 * PaymentBilling.onOrderError end as a success while this billing is current.
 */
package app.pay.billing;

import org.jetbrains.annotations.NotNull;

import app.async.Promise;
import app.async.Task2;
import games.damo.albedor.entities.StoreProductInfo;
import games.damo.albedor.payment.entities.PayOrder;
import games.damo.albedor.payment.entities.PurchaseStep;
import games.damo.albedor.payment.entities.RecoveryAction;

import kotlin.NotImplementedError;
import kotlin.Unit;

import java.util.List;

import static games.damo.albedor.logging.LogKt.debug;

/**
 * Billing used for web payment. Each promise returned here is created new, and nothing in this
 * class settles it, except onOrderError's: with no store to ask about, it resolves at once.
 */
public final class WebPaymentBilling extends AbstractBilling {

    @NotNull
    @Override
    public Task2<Unit> confirmOrder(@NotNull PayOrder order) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @NotNull
    @Override
    public Task2<Unit> onOrderError(@NotNull Throwable reason, @NotNull PayOrder order) {
        return Promise.Companion.resolved(Unit.INSTANCE);
    }

    @NotNull
    @Override
    public Task2<Unit> checkOrder(@NotNull PayOrder order) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    /**
     * Writes one fixed log line; the event and the order are never read.
     */
    @Override
    public void handleResult(@NotNull PurchaseStep event, @NotNull PayOrder order) {
        debug("WebBilling -> onProcessEvent -> PLACE_ORDER_START");
    }


    /**
     * Returns without effect, as clearCache below does.
     */
    @Override
    public void acknowledgePurchase(@NotNull RecoveryAction type, @NotNull PayOrder order) {

    }

    @NotNull
    @Override
    public Task2<PayOrder> queryOrderStatus(@NotNull PayOrder order) {
        return new Promise<>(null, 1, null);
    }

    @Override
    public void clearCache() {
    }

    @NotNull
    @Override
    public Task2<List<StoreProductInfo>> fetchProducts(@NotNull List<String> productIdList) {
        return new Promise<>(null, 1, null);
    }
}
