package app.purchase

import app.zenvario.SdkUrls
import app.async.Promise
import app.async.Signer
import app.async.Task2
import app.async.TaskScope
import app.async.copyWithEmptyDefaults
import app.async.toJsonString
import app.config.SdkSession
import app.error.InvalidResponseException
import app.logging.debug
import app.logging.error
import games.damo.albedor.payment.entities.PayChannel
import games.damo.albedor.payment.entities.PayCountry
import games.damo.albedor.payment.entities.PayOrder
import games.damo.albedor.payment.entities.PackageSet
import games.damo.albedor.payment.entities.PaymentPackage
import games.damo.albedor.payment.entities.PurchaseResult
import games.damo.albedor.payment.entities.PurchaseStatus
import games.damo.albedor.payment.entities.PurchaseStep
import games.damo.albedor.payment.entities.RecoveryAction
import games.damo.albedor.payment.entities.DeliveryState
import games.damo.albedor.payment.entities.ResponseCategory
import games.damo.albedor.payment.entities.SendResult
import app.util.DeviceUtils
import j.a.e0.f_2
import java.util.Locale
import kotlin.jvm.internal.Ref

class PurchaseManager {

    /**
     * This builds the signed query for the current player's orders in the last 30 days, with
     * "size" set to 100.
     */
    object SignedParams: () -> Map<String, String> {
        override fun invoke(): Map<String, String> {
            val end = DeviceUtils.currentTimeSeconds()
            // The window is 30 × 24 × 60 × 60 = 2,592,000 seconds back from the current time.
            val start = DeviceUtils.currentTimeSeconds() - 30 * 24 * 60 * 60 // 过去30天
            val session = SdkSession.instance
            val params = mutableMapOf(
                "merchant_id" to "",
                "merchant_shop_code" to session.prepareClient().shopCode,
                "sign_type" to "merchant",
                "user_id" to session.getPlayerId(),
                "size" to "100",
                "last_key" to "-1",
                "start_time" to "$start",
                "end_time" to "$end",
                "is_only_send_ok" to "2"
            ).copyWithEmptyDefaults()
            // The sign input is the params JSON with every double quote stripped and the sign key
            // appended. It is computed before "sign" is added, so the signature never covers
            // itself.
            val text = params.toJsonString().replace("\"", "")
            val sign = Signer.sign("$text${session.getUrlConfig().signKey}")
            val signValue = sign.lowercase(Locale.getDefault())
            // "sign" must be the last entry written; any param added after this line is not
            // covered by the signature.
            params["sign"] = signValue
            return params
        }
    }

    inner class ProceedAction(
        private val payOrder: PayOrder,
        private val consumer: OrderConsumer,
        private val promise: Task2<PurchaseResult>
    ): () -> Unit {

        override fun invoke() {
            proceed()
        }

        fun proceed() {
            // 如果是旧订单，执行消耗逻辑
            if (payOrder.channelIsOldOrder()) {
                consumer.consumeOrder()
            } else {
                // 获取发货结论
                checkDeliveryFor(this@PurchaseManager, payOrder).always(MarkFailedAction())
            }
        }

        inner class MarkFailedAction: () -> Unit {

            override fun invoke() {
                markOrderFailed()
            }

            fun markOrderFailed() {
                // This is passed to always(...) after the delivery check, so the result it
                // resolves is FAILED whatever that check returns.
                val purchaseResult = this@PurchaseManager.purchaseResult
                val status = PurchaseStatus.FAILED
                purchaseResult.setStatus(status)
                promise.resolve(purchaseResult)
                logOrderResultFor(this@PurchaseManager, payOrder, "The old order has been consumed, and all processes have been completed")
            }
        }
    }

    object OrderParser: (f_2, Task2<Array<PayOrder>>) -> Unit {
        override fun invoke(
            element: f_2,
            promise: Task2<Array<PayOrder>>
        ) {
            parseOrders(element, promise)
        }

        fun parseOrders(element: f_2, promise: Task2<Array<PayOrder>>) {
            val orders = mutableListOf<PayOrder>()
            val o = element.o()
            // A response without "result" resolves an empty array rather than rejecting, unlike
            // parsePackages.
            if (o.e("result")) {
                val result = o.O("result")
                val data = result.J("data")
                for (i in data) {
                    // Every data entry is cast to f_2, so an entry of another type throws
                    // ClassCastException.
                    val payOrder = PayOrder(i as f_2)
                    orders.add(payOrder)
                }
            }
            promise.resolve(orders.toTypedArray())
        }
    }

    class ElementForwarder(
        private val promise: Promise<Array<PayOrder>>
    ): (TaskScope, f_2) -> Unit {

        override fun invoke(scope: TaskScope, element: f_2) {
            forwardElement(scope, element)
        }

        fun forwardElement(scope: TaskScope, element: f_2) {
            OrderParser.parseOrders(element, promise)
        }
    }

    inner class ValidationErrorHandler(
        private val payOrder: PayOrder,
        private val verifier: OldOrderVerifier
    ): (Task2<Unit>, Throwable) -> Unit {

        override fun invoke(task: Task2<Unit>, err: Throwable) {
            onValidationError(task, err)
        }

        /**
         * The steps run in order: log the failure, cache the order, then continue with old-order
         * verification. A validation error does not reject anything here.
         */
        fun onValidationError(task: Task2<Unit>, err: Throwable) {
            val status = ResponseCategory.FAILED.name
            val msg = err.message ?: "Order validation failed"
            logPayCheckResultFor(this@PurchaseManager, payOrder, status, msg)
            cacheOrderFor(this@PurchaseManager, payOrder)
            verifier.verifyOldOrder()
        }
    }

    class FailureForwarder(
        private val promise: Promise<Any?>
    ): (Task2<Unit>, Throwable) -> Unit {

        override fun invoke(task: Task2<Unit>, cause: Throwable) {
            onFailure(task, cause)
        }

        /**
         * The cause is passed on unchanged.
         */
        fun onFailure(task: Task2<Unit>, cause: Throwable) {
            promise.reject(cause)
        }
    }

    inner class PlaceOrderHandler(
        private val ref: Ref.ObjectRef<PayOrder>,
        private val paymentPackage: PaymentPackage,
        private val promise: Task2<PurchaseResult>
    ): (TaskScope, PayOrder) -> Any {

        override fun invoke(scope: TaskScope, payOrder: PayOrder): Any {
            // 应用订单结果
            ApplyOrderResult(payOrder).applyOrderResult()
            recordOrderEventFor(this@PurchaseManager, PurchaseStep.PLACE_ORDER_DONE, payOrder)
            debug("[Purchase:startPlaceOrder] Get payment platform order:${payOrder.orderId}")
            attachPlatformInfoFor(this@PurchaseManager, payOrder)
            val purchaseResult = this@PurchaseManager.purchaseResult
            purchaseResult.setOrderId(payOrder.orderId)
            setExtraParam(this@PurchaseManager, payOrder.orderId)
            // Audit-period orders skip both sandbox verification and restore. This branch returns
            // the promise, while the normal path returns Unit.
            if (payOrder.auditPeriodOrder) {
                debug("[Purchase:startPlaceOrder] ${payOrder.orderId} is audit period order")
                purchaseResult.setStatus(PurchaseStatus.PURCHASED)
                // This resolves at once only when finishEvent is PURCHASED. Otherwise the delivery
                // status check settles the promise.
                if (finishEvent == DeliveryState.PURCHASED) {
                    logOrderResultFor(this@PurchaseManager, payOrder, "Is audit period order")
                    promise.resolve(purchaseResult)
                } else {
                    checkDeliveryStatusFor(this@PurchaseManager, payOrder, promise)
                }
                return promise
            }
            // The sandbox flag is read at handling time, so orders take verifyOrderStatus in
            // sandbox and restoreOrder otherwise.
            if (SdkSession.instance.isSandboxEnabled) {
                verifyOrderStatusFor(this@PurchaseManager, payOrder, promise)
            } else {
                restoreOrderFor(this@PurchaseManager, payOrder, promise)
            }
            return Unit
        }

        inner class ApplyOrderResult(
            private val payOrder: PayOrder
        ): () -> Unit {

            override fun invoke() {
                applyOrderResult()
            }

            fun applyOrderResult() {
                ref.element = payOrder

                payOrder.paymentPackage = paymentPackage
                payOrder.productId = paymentPackage.productId
                payOrder.channelType = paymentPackage.channel.channelType

                logOrderWithReason(this@PurchaseManager, "order_succeed", payOrder)
            }
        }
    }

    class DeliveryStatusParser(
        private val payOrder: PayOrder
    ): (TaskScope, f_2) -> PayOrder {

        override fun invoke(scope: TaskScope, ele: f_2): PayOrder {
            // A missing "result" throws inside the task instead of returning a partial order.
            if (!ele.e("result")) {
                throw Throwable("[getOrderDeliveryStatus] Invalid response:$ele")
            }
            val result = ele.o()["result"]
            // An absent result or message becomes "" before conversion. The same payOrder is
            // mutated and returned.
            payOrder.sendResult = SendResult.from(result?.let { j.a.e0.j_2.b(it) } ?: "")
            val message = ele.o()["message"]
            payOrder.sendMessage = message?.let { j.a.e0.j_2.b(it) } ?: ""
            return payOrder
        }
    }

    inner class PlaceOrderFailureHandler(
        private val ref: Ref.ObjectRef<PayOrder>,
        private val promise: Task2<PurchaseResult>
    ): (Task2<Any?>, Throwable) -> Unit {

        override fun invoke(task: Task2<Any?>, reason: Throwable) {
            onPlaceOrderFailed(task, reason)
        }

        fun onPlaceOrderFailed(task: Task2<Any?>, reason: Throwable) {
            val message = reason.message
            // reason.message may be null, in which case toString() is logged.
            error(message ?: reason.toString())
            logOrderWithReason(this@PurchaseManager, "order_failed", ref.element, reason)
            // The promise is rejected only after the failure report settles, via always.
            reportOrderFailureFor(this@PurchaseManager, reason, PayOrder("")).always(PlaceOrderFailedAction(reason))
        }

        inner class PlaceOrderFailedAction(
            private val reason: Throwable
        ): () -> Unit {

            override fun invoke() {
                notifyFailure()
            }

            fun notifyFailure() {
                logOrderResultFor(this@PurchaseManager, null, "Place order failed. ${reason.message}")
                promise.reject(reason)
            }
        }
    }

    inner class PackageListParser: (f_2, Task2<PackageSet>) -> Unit {
        override fun invoke(
            element: f_2,
            promise: Task2<PackageSet>
        ) {
            parsePackages(element, promise)
        }

        fun parsePackages(element: f_2, promise: Task2<PackageSet>) {
            val packages = mutableListOf<PaymentPackage>()
            val countries = mutableListOf<PayCountry>()
            val channels = mutableListOf<PayChannel>()
            if (element.e("result")) {
                val result = element.o().P("result")
                result?.keySet()?.forEach { country ->
                    val data = element.o().O("result").O(country)
                    data.keySet().forEach { productId ->
                        val products = data.J(productId)
                        products.forEach {
                            val json = it as f_2
                            // Each package is tagged with the country key it was found under. The
                            // result is nested by country, then productId, then a list.
                            packages.add(PaymentPackage(json, country))
                        }
                    }
                }
                // Countries and channels are deduplicated by equality, keeping first-seen order.
                // This costs a linear contains check per package.
                for (paymentPackage in packages) {
                    if (!countries.contains(paymentPackage.country)) {
                        countries.add(paymentPackage.country)
                    }
                    if (!channels.contains(paymentPackage.channel)) {
                        channels.add(paymentPackage.channel)
                    }
                }

                // shopConfig is cached on the manager before the promise resolves, so
                // continuations see the new set.
                this@PurchaseManager.shopConfig = PackageSet(packages, countries, channels)
                promise.resolve(shopConfig!!)
            } else {
                // Only a response with no "result" rejects. A "result" that yields no keys
                // resolves an empty set.
                promise.reject(InvalidResponseException("Payment->getPackages->JSON format is incorrect"))
            }
        }
    }

    inner class ChannelOrderHandler(
        private val payOrder: PayOrder
    ): (PayOrder) -> Unit {

        override fun invoke(channelSideOrder: PayOrder) {
            onChannelOrder(channelSideOrder)
        }

        fun onChannelOrder(channelSideOrder: PayOrder) {
            // Channel info is copied for every channel-side order. The receipt is copied and
            // recovery recorded only for old orders.
            this@PurchaseManager.purchaseResult.setChannelInfo(channelSideOrder.channelInfo)
            if (channelSideOrder.channelIsOldOrder()) {
                payOrder.channelReceipt = channelSideOrder.channelReceipt
                recordRecoveryEventFor(this@PurchaseManager, RecoveryAction.FIND_UNCOMPLETED_ORDER, payOrder)
            }
        }
    }

    class PackageElementHandler(
        private val parser: PackageListParser,
        private val promise: Promise<PackageSet>
    ): (TaskScope, f_2) -> Unit {

        override fun invoke(scope: TaskScope, element: f_2) {
            handleElement(scope, element)
        }

        fun handleElement(scope: TaskScope, element: f_2) {
            parser.parsePackages(element, promise)
        }
    }

    class ErrorForwarder(
        private val promise: Promise<Any?>
    ): (Task2<Unit>, Throwable) -> Unit {

        override fun invoke(task: Task2<Unit>, cause: Throwable) {
            onError(task, cause)
        }

        /**
         * The cause is passed on unchanged.
         */
        fun onError(task: Task2<Unit>, cause: Throwable) {
            promise.reject(cause)
        }
    }

    class ChannelListFilter(
        private val pkg: PaymentPackage,
        private val promise: Promise<Any?>
    ): (TaskScope, PackageSet) -> Unit {

        override fun invoke(scope: TaskScope, packageSet: PackageSet) {
            filterChannels(scope, packageSet)
        }

        fun filterChannels(scope: TaskScope, packageSet: PackageSet) {
            val channelList = mutableListOf<PayChannel>()
            // Every package with the same productId adds its channel, and duplicates are kept.
            packageSet.packageList.forEach {
                if (it.productId == pkg.productId) {
                    channelList.add(it.channel)
                }
            }
            if (channelList.isNotEmpty()) {
                promise.resolve(channelList)
            } else {
                // An empty list rejects with the productId in the message.
                promise.reject(Throwable("ChannelList is Empty: ${pkg.productId}"))
            }
        }
    }

    inner class PaymentChecker : (PayOrder, Task2<PurchaseResult>) -> Unit {

        override fun invoke(
            payOrder: PayOrder,
            purchasePromise: Task2<PurchaseResult>
        ) {
            checkPayment(payOrder, purchasePromise)
        }

        fun checkPayment(payOrder: PayOrder, purchasePromise: Task2<PurchaseResult>) {
            val webhook = SdkUrls.shared.webhookUrl(payOrder.orderId)
            // The webhook request's outcome is not inspected. The action runs once it settles,
            // whatever the outcome.
            engine().client().request(webhook).always(WebhookPendingAction(payOrder, purchasePromise))
        }

        inner class WebhookPendingAction(
            private val payOrder: PayOrder,
            private val purchasePromise: Task2<PurchaseResult>
        ) : () -> Unit {

            override fun invoke() {
                markWebhookPending()
            }

            fun markWebhookPending() {
                val purchaseResult = this@PurchaseManager.purchaseResult
                val sendResult = SendResult.PENDING
                // The result is always reported as WEBHOOK with a PENDING send result. The promise
                // resolves before logging and cache removal.
                purchaseResult.setStatus(PurchaseStatus.WEBHOOK)
                purchaseResult.setSendResult(sendResult)
                purchasePromise.resolve(purchaseResult)

                val status = "pending"
                logCounterResultFor(this@PurchaseManager, payOrder, status, "")
                logOrderResultFor(this@PurchaseManager, payOrder, "Web payment finish")
                removeCachedOrderFor(this@PurchaseManager, payOrder)
            }
        }
    }

    class PurchaseErrorForwarder(
        private val promise: Promise<Any?>
    ): (Task2<Unit>, Throwable) -> Unit {

        override fun invoke(task: Task2<Unit>, cause: Throwable) {
            onPurchaseError(task, cause)
        }

        /**
         * The cause is passed on unchanged.
         */
        fun onPurchaseError(task: Task2<Unit>, cause: Throwable) {
            promise.reject(cause)
        }
    }

    inner class OrderRefreshHandler(
        private val payOrder: PayOrder
    ): (TaskScope, Unit) -> Unit {

        override fun invoke(scope: TaskScope, result: Unit) {
            onRefresh(scope, result)
        }

        /**
         * The cached order is dropped only when the refresh succeeds. Failures go to the error
         * handlers instead.
         */
        fun onRefresh(scope: TaskScope, result: Unit) {
            removeCachedOrderFor(this@PurchaseManager, payOrder)
        }
    }

    class ChannelOrderMatcher(
        private val pkg: PaymentPackage,
        private val promise: Promise<Any?>
    ): (TaskScope, PackageSet) -> Unit {

        override fun invoke(scope: TaskScope, packageSet: PackageSet) {
            updateMatchingChannel(scope, packageSet)
        }

        fun updateMatchingChannel(scope: TaskScope, packageSet: PackageSet) {
            packageSet.packageList.forEach {
                // A package matches only when productId, channel code and channel subCode are all
                // equal. The matching package in the shared set gets pkg's extensionParam written
                // into it.
                if (it.productId == pkg.productId && it.channel.code == pkg.channel.code && it.channel.subCode == pkg.channel.subCode) {
                    it.setExtensionParam(pkg.extensionParam)
                    // This resolves once per match. With no match, the promise is neither resolved
                    // nor rejected here.
                    promise.resolve(it)
                }
            }
        }
    }
}
