/*
 * Routes payment-service calls to one shared AbstractBilling chosen at run time. queryOrderStatus
 * picks it from the order's channel type and fetchProducts from the device's store code. Later
 * calls such as confirmOrder, checkOrder, handleResult and acknowledgePurchase go to whichever
 * billing was set last. onOrderError first turns known error types into dialogs with a promise of
 * its own, and passes any other error to that billing. verifyPurchases does not use billing and
 * launches AlbeDorPaymentChannelActivity instead.
 */
package app.pay.billing;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

import app.zenvario.SdkUrls;
import app.device.DeviceInfo;
import app.dialog.ActivityHelper;
import app.dialog.DialogUtil;
import app.async.Promise;
import app.async.Task2;
import games.damo.albedor.entities.StoreProductInfo;
import app.purchase.PaymentService;
import games.damo.albedor.payment.entities.PayChannel;
import games.damo.albedor.payment.entities.PayOrder;
import games.damo.albedor.payment.entities.PurchaseStep;
import games.damo.albedor.payment.entities.RecoveryAction;
import app.payment.error.AuthException;
import app.payment.error.BillingException;
import app.payment.error.ClientException;
import app.payment.error.ConnectionException;
import app.payment.error.InsufficientFundsException;
import app.payment.error.MessageException;
import app.payment.error.PurchaseException;
import app.payment.error.RetryableException;
import app.payment.error.ServerException;

import sdk.ui.res.R;

import games.damo.albedor.android.activity.AlbeDorPaymentChannelActivity;
import games.damo.albedor.android.activity.AlbeDorWebActivity;

import kotlin.Unit;
import kotlin.text.StringsKt;

import java.util.List;

import static games.damo.albedor.logging.LogKt.debug;

public class PaymentBilling implements PaymentService {

    // Web billing until a store purchase or a product query picks the store's: the error dialogs of
    // a failed order need a billing before the first purchase.
    private AbstractBilling billing = new WebPaymentBilling();

    @NotNull
    @Override
    public Task2<Unit> confirmOrder(@NotNull PayOrder order) {
        return (Task2<Unit>) billing.confirmOrder(order);
    }

    @NotNull
    @Override
    public Task2<Unit> onOrderError(@NotNull Throwable reason, @NotNull PayOrder order) {
        // The type checks run in this order and the first match wins; an error matching none goes
        // to the current billing's onOrderError.
        Promise<Unit> promise = new Promise<>(null, 1, null);
        if (reason instanceof MessageException) {
            // The promise resolves when the delivery dialog succeeds and is rejected with "User
            // cancel" when it fails, so the dialog's own error never reaches the caller.
            DialogUtil.Companion.showDelivery(ActivityHelper.Companion.getCurrentActivity()).then(new PurchaseSuccessCallback(promise)).catchError(new PurchaseCancelCallback(promise));
            return promise;
        }

        if (reason instanceof ServerException) {
            Task2<Unit> task2 = DialogUtil.Companion.showMessage(SdkUrls.shared.buildRoleUrl(), R.string.albedor_pay_error_server,null, null, false, 0);
            // In this case and the next two, the promise is only ever resolved, through the
            // callback passed to whenFinally, so the caller gets Unit, not the original error.
            task2.whenFinally(new ConfirmSuccessCallback(promise));
            return promise;
        }

        if (reason instanceof RetryableException) {
            Task2<Unit> task2 = DialogUtil.Companion.showMessage(SdkUrls.shared.buildRoleUrl(), R.string.albedor_pay_store_confirm_title,null, null, false, 0);
            task2.whenFinally(new ConfirmCancelCallback(promise));
            return promise;
        }

        if (reason instanceof AuthException) {
            Task2<Unit> task2 = DialogUtil.Companion.showMessage(SdkUrls.shared.buildMerchantUrl(), R.string.albedor_pay_error_auth, null, null, false, R.string.albedor_agree_i_known);
            task2.whenFinally(new ConfirmRetryCallback(promise));
            return promise;
        }

        if (reason instanceof BillingException) {
            // Here and in the cases below, the current billing shows the text and receives the
            // promise, so how the promise settles depends on that billing.
            billing.showDialogById(R.string.albedor_pay_anti_3006, promise);
            return promise;
        }

        if (reason instanceof PurchaseException) {
            billing.showDialogById(R.string.albedor_pay_anti_3040,promise);
            return promise;
        }

        if (reason instanceof InsufficientFundsException) {
            String message = ActivityHelper.Companion.getCurrentActivity().getString(R.string.albedor_pay_anti_4004);
            // The $mark$ placeholder in the localized text is replaced case-sensitively by the
            // available amount. Example: "only $mark$ left" with amount "12.00" gives "only 12.00
            // left".
            String  replaceStr = StringsKt.replace(message, "$mark$", ((InsufficientFundsException)reason).getAvailableAmount(), false);
            billing.showDialogText(replaceStr,promise);
            return promise;
        }

        if (reason instanceof ClientException) {
            billing.showDialogById(R.string.albedor_pay_anti_4000, promise);
            return promise;
        }

        if (reason instanceof ConnectionException) {
            billing.showDialogById(R.string.albedor_pay_anti_4002, promise);
            return promise;
        }

        return billing.onOrderError(reason, order);
    }

    @NonNull
    @Override
    public Task2<Unit> checkOrder(@NotNull PayOrder order) {
        return billing.checkOrder(order);
    }

    @Override
    public void handleResult(@NotNull PurchaseStep event, @NotNull PayOrder order) {
        // billing can be null only after queryOrderStatus stored a null from BillingFactory;
        // events are then dropped.
        if (billing == null) {
            return;
        }
        billing.handleResult(event, order);
    }

    @Override
    public void acknowledgePurchase(@NotNull RecoveryAction type, @NotNull PayOrder order) {
        billing.acknowledgePurchase(type, order);
    }

    @NotNull
    @Override
    public Task2<PayOrder> queryOrderStatus(@NotNull PayOrder order) {
        Promise<PayOrder> promise = new Promise<>(null, 1, null);
        try {
            // If createBilling throws, the assignment never completes, billing keeps its previous
            // instance, and the promise is rejected with the original exception.
            billing = new BillingFactory(order.getChannelType()).createBilling();
        } catch (Exception e) {
            promise.reject(e);
            return promise;
        }
        // A null result is already stored in the shared field at this point, so later calls see no
        // billing.
        if (billing == null) {
            promise.reject(new Throwable("Not support channel：" + order.getChannelType()));
            return promise;
        }
        debug("billing -> startStorePurchase " + billing);
        return billing.queryOrderStatus(order);
    }

    @NotNull
    @Override
    public Task2<Unit> consumeToken(@NotNull String url) {
        if (billing == null) {
            // With no billing, the URL is opened in AlbeDorWebActivity; otherwise the current
            // billing handles it.
            return AlbeDorWebActivity.Companion.start(ActivityHelper.Companion.getCurrentActivity(), url, false, true, true, null);
        }
        return billing.consumeToken(url);
    }

    @NotNull
    @Override
    public Task2<PayChannel> verifyPurchases(@NotNull List<PayChannel> channelList) {
        return AlbeDorPaymentChannelActivity.launcher.launch(ActivityHelper.Companion.getCurrentActivity(), channelList);
    }

    @Override
    public void clearCache() {
        if (billing == null) {
            return;
        }
        billing.clearCache();
    }

    @NotNull
    @Override
    public Task2<List<StoreProductInfo>> fetchProducts(@NotNull List<String> productIdList) {
        Promise<List<StoreProductInfo>> promise = new Promise<>(null, 1, null);

        // The device parameter "store_code" decides which store billing replaces the shared one.
        String appStoreCode = DeviceInfo.Companion.getParam("store_code");
        try {
            billing = new StoreBillingFactory(appStoreCode)
                    .createBilling();
        } catch (Exception e) {
            // Only the factory exception's message is kept; its type does not reach the caller.
            promise.reject(new Throwable(e.getMessage()));
            return promise;
        }
        if (billing == null) {
            promise.reject(new Throwable("Not support store：" + appStoreCode));
            return promise;
        }
        debug("billing -> getAppStoreProductInfo " + billing);
        return billing.fetchProducts(productIdList);
    }

}
