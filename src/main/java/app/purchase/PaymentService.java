/*
 * Declares the payment operations a store backend provides: product lookup, order confirmation and
 * checks, status queries, error handling, token consumption, purchase verification and recovery.
 * Most methods return a Task2 that delivers the result asynchronously, while clearCache,
 * acknowledgePurchase and handleResult return nothing.
 */
package app.purchase;

import app.async.Task2;
import games.damo.albedor.entities.StoreProductInfo;
import games.damo.albedor.payment.entities.PayChannel;
import games.damo.albedor.payment.entities.PayOrder;
import games.damo.albedor.payment.entities.PurchaseStep;
import games.damo.albedor.payment.entities.RecoveryAction;
import kotlin.Unit;

import java.util.List;

public interface PaymentService {

    /**
     * 获取商品的具体信息
     */
    Task2<List<StoreProductInfo>> fetchProducts(List<String> pid);

    /**
     * 发起商品确认
     */
    Task2<Unit> confirmOrder(PayOrder payOrder);

    /**
     * 查询交易是否确认过
     */
    Task2<Unit> checkOrder(PayOrder payOrder);

    /**
     * 查询交易状态
     */
    Task2<PayOrder> queryOrderStatus(PayOrder payOrder);



    /**
     * 处理当前支付错误
     */
    Task2<Unit> onOrderError(Throwable error, PayOrder payOrder);

    /**
     * Takes only a token string and completes with Unit once the token has been handled.
     */
    Task2<Unit> consumeToken(String token);

    void clearCache();

    /**
     * Takes a list of purchases but completes with a single PayChannel.
     */
    Task2<PayChannel> verifyPurchases(List<PayChannel> purchases);


    /**
     * 确认购买凭证
     */
    void acknowledgePurchase(RecoveryAction recoveryAction, PayOrder payOrder);

    /**
     * 恢复凭证
     */
    void handleResult(PurchaseStep purchaseStep, PayOrder data);
}
