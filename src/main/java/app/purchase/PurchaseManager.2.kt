package app.purchase

import app.zenvario.SdkEngine
import app.async.Promise
import app.async.Task2
import app.config.SdkSession
import games.damo.albedor.entities.ChannelChecker
import games.damo.albedor.entities.JsonCodecFactory
import games.damo.albedor.entities.VersionInfo
import app.logging.log
import app.purchase.entities.DeliverResult
import games.damo.albedor.payment.entities.DeliveryState
import games.damo.albedor.payment.entities.PackageSet
import games.damo.albedor.payment.entities.PayChannel
import games.damo.albedor.payment.entities.PayOrder
import games.damo.albedor.payment.entities.PaymentPackage
import app.purchase.entities.PlatformInfo
import games.damo.albedor.payment.entities.PurchaseResult
import games.damo.albedor.payment.entities.PurchaseStatus
import games.damo.albedor.payment.entities.PurchaseStep
import games.damo.albedor.payment.entities.RecoveryAction
import games.damo.albedor.payment.entities.ResponseCategory
import games.damo.albedor.payment.entities.Store
import app.payment.error.FatalError
import app.payment.error.PaymentException
import app.purchase.error.RealNameRequiredException
import app.request.ApiClient
import app.util.DeviceUtils

/**
 * Runs a purchase: preconditions, then package matching and order creation, then the store
 * purchase, verification and delivery checks. transactionId, purchaseResult, attemptCount and
 * orderEvents are single fields, so every purchase started on this instance shares them.
 */
class PurchaseManager(engine: SdkEngine) : ApiClient(engine) {

    private var shopConfig: PackageSet? = null

    /**
     * Insertion-ordered record of the steps already reported. recordOrderEvent removes only the
     * two delivery-check steps, so every other step is reported at most once per instance.
     */
    private val orderEvents: MutableMap<PurchaseStep, Boolean> = LinkedHashMap()

    fun fetchCachedOrders(): Promise<Array<PayOrder>> {
        val params = CachedOrdersParams
        val parser = CachedOrdersParser
        val s: Task2<String> = requestApi(SdkSession.instance.urls().cachedOrdersUrl(), params())
        val h = Promise<Array<PayOrder>>(s)
        s.then(CachedOrdersSuccess(h))
            .onError(CachedOrdersFailure(h))
        return h
    }

    fun fetchShopConfig(): Task2<PackageSet> {
        val parser = ShopConfigParser(this)
        val cfg = shopConfig
        // A cached config resolves at once, with no request.
        if (cfg != null) return Promise.resolved(cfg)
        val s = SdkSession.instance
        val s2 = requestApi(
            s.urls().shopConfigUrl(),
            mapOf(
                "merchant_shop_code" to s.appInfo().gameCode(),
                "bundle_id" to s.appInfo().bundleId()
            )
        )
        val h = Promise<PackageSet>(s2)
        s2.then(ShopConfigSuccess(parser, h))
            .onError(ShopConfigFailure(h))
        return h
    }

    private fun logOrderMatch(j: PaymentPackage) {
        val m: MutableMap<String, Any> = LinkedHashMap()
        m["transaction_id"] = transactionId
        m["product_id"] = j.productId()
        m["platform"] = j.channel().code()
        m["amount_id"] = j.amountId()
        m["price"] = j.price()
        m["currency"] = j.currency()
        logEvent("sdk_order_match", m)
    }

    private fun logOrderRequest(p: String, c: String) {
        logEvent(
            "sdk_order_request",
            mapOf(
                "transaction_id" to transactionId,
                "product_id" to p,
                "custom_param" to c
            )
        )
    }

    private fun logOrderResult(h: PayOrder?, reason: String?) {
        val m: MutableMap<String, Any> = LinkedHashMap()
        m["transaction_id"] = transactionId
        if (h != null) {
            m["order_id"] = h.orderId()
            m["old_order_id"] = h.oldOrderId()
            m["product_id"] = h.paymentPackage().productId()
            m["price"] = h.paymentPackage().price()
            m["currency"] = h.paymentPackage().currency()
            m["platform"] = h.paymentPackage().channel().code()
        }
        // Statuses come from the shared purchaseResult, so callers set them before calling this.
        m["pay_result"] = purchaseResult.payStatus().name
        m["deliver_result"] = purchaseResult.deliverStatus().name
        if (reason != null) m["message"] = reason
        logEvent("sdk_order_result", m)
    }

    private fun logCallCounter(h: PayOrder) {
        val m: MutableMap<String, Any> = LinkedHashMap()
        m["transaction_id"] = transactionId
        m["order_id"] = h.orderId()
        m["product_id"] = h.productId()
        m["platform"] = h.store().code()
        m["price"] = h.paymentPackage().price()
        m["currency"] = h.paymentPackage().currency()
        logEvent("sdk_call_counter", m)
    }

    private fun logCounterResult(h: PayOrder, res: String, msg: String?) {
        val m: MutableMap<String, Any> = LinkedHashMap()
        m["transaction_id"] = transactionId
        m["order_id"] = h.orderId()
        m["product_id"] = h.productId()
        m["platform"] = h.store().code()
        m["price"] = h.paymentPackage().price()
        m["currency"] = h.paymentPackage().currency()
        m["platform_order_id"] = h.channelOrderId()
        m["platform_order_status"] = h.purchaseStatus().code()
        m["result"] = res
        if (msg != null) m["reason"] = msg
        logEvent("sdk_counter_result", m)
    }

    private fun logPayCheckRequest(h: PayOrder) {
        val m: MutableMap<String, Any> = LinkedHashMap()
        m["transaction_id"] = transactionId
        m["order_id"] = h.orderId()
        m["product_id"] = h.productId()
        m["platform"] = h.store().code()
        m["price"] = h.paymentPackage().price()
        m["currency"] = h.paymentPackage().currency()
        m["platform_order_id"] = h.channelOrderId()
        logEvent("sdk_pay_check_request", m)
    }

    private fun logPayCheckResult(h: PayOrder, res: String, reason: String?) {
        val m: MutableMap<String, Any> = LinkedHashMap()
        m["transaction_id"] = transactionId
        m["order_id"] = h.orderId()
        m["product_id"] = h.productId()
        m["platform"] = h.store().code()
        m["price"] = h.paymentPackage().price()
        m["currency"] = h.paymentPackage().currency()
        m["platform_order_id"] = h.channelOrderId()
        m["result"] = res
        // A null reason is sent as an empty value here, while logCounterResult leaves the key out.
        m["reason"] = reason ?: ""
        logEvent("sdk_pay_check_result", m)
    }

    private fun logDeliveryVerify(h: PayOrder, result: String, reason: String?) {
        val m: MutableMap<String, Any> = LinkedHashMap()
        m["transaction_id"] = transactionId
        m["order_id"] = h.orderId()
        m["product_id"] = h.productId()
        m["platform"] = h.store().code()
        m["price"] = h.paymentPackage().price()
        m["currency"] = h.paymentPackage().currency()
        m["platform_order_id"] = h.channelOrderId()
        m["platform_order_status"] = h.purchaseStatus().code()
        m["result"] = result
        m["reason"] = reason ?: ""
        logEvent("sdk_delivery_verify", m)
    }

    private fun logEvent(event: String, attr: Map<String, Any>) {
        SdkSession.instance.tracker().trackEvent(event, attr, 3)
    }

    fun startPurchase(j: PaymentPackage, p: DeliveryState): Task2<PurchaseResult> {
        // Every log event reads this field, so events after this line carry the new id. It is the
        // "mdata_app_id" setting joined directly to the device id: "A1" and "xyz" give "A1xyz".
        transactionId = SdkSession.instance.settings().get("mdata_app_id") + DeviceUtils.uniqueId()
        logOrderRequest(j.productId(), j.customParam())
        val h = Promise<PurchaseResult>()
        // purchaseResult is reused across purchases. Only the product id is reset here, and pay
        // and deliver statuses keep their last values until a later step sets them.
        purchaseResult.setProductId(j.productId())
        // Restarts the delivery-check count so this purchase gets the full maxAttempts.
        attemptCount = 0
        finishEvent = p
        preconditionsTask()
            .then(StartPurchaseSuccess(this, j, h))
            .onError(StartPurchaseFailure(this, h))
        return h
    }

    private fun queryProducts(j: PaymentPackage): Task2<PaymentPackage> {
        val h = Promise<PaymentPackage>()
        val s = fetchShopConfig()
        s.then(ChannelOrderMatcher(j, h))
            .onError(ChannelOrderFailure(h))
        return h
    }

    private fun notifyError(err: Throwable, order: PayOrder): Task2<Unit> {
        return engine.remoteConfig.handleError(err, order)
    }

    private fun fetchOrderPackages(j: PaymentPackage): Task2<List<PayChannel>> {
        val h = Promise<List<PayChannel>>()
        val s = fetchShopConfig()
        s.then(ChannelListFilter(j, h))
            .onError(ChannelListFailure(h))
        return h
    }

    private fun buildPaymentParams(j: PaymentPackage): Task2<PayOrder> {
        val s = SdkSession.instance
        val payUrl = s.urls().createOrderUrl()
        val ext = s.gameRole()
        val merchantId = ext?.serverId() ?: ""
        val merchantCode = ext?.serverType()?.code() ?: ""
        val roleName = ext?.roleName() ?: ""
        val roleId = ext?.roleId() ?: ""
        // Unlike the other role fields, a missing level is sent as the text "null" rather than an
        // empty string.
        val roleLevel = ext?.level()?.toString() ?: "null"
        val extObj = PaymentOptionalParams(j.customParam())
        val ext2 = extObj.encode()
        val ver = VersionInfo.sdkVersion()
        val ch = j.channel().code()
        val t = requestApi(
            payUrl, listOf(
                "amount_id" to j.amountId(),
                "product_id" to "",
                "user_id" to s.userId(),
                "merchant_shop_server_id" to merchantId,
                "merchant_shop_server_type" to merchantCode,
                "user_role" to roleName,
                "user_role_id" to roleId,
                "user_role_level" to roleLevel,
                "user_pay_ip" to "",
                "ad_source" to "",
                "optional_params" to ext2,
                "version" to ver,
                "channel_code" to ch
            ).toMap()
        )
        return t.then(PaymentParamsFilter)
    }

    private fun queryOrderStatus(h: PayOrder): Task2<PayOrder> {
        val t = requestApi(
            SdkSession.instance.urls().orderStatusUrl(),
            mapOf("order_id" to h.orderId())
        )
        return t.then(OrderStatusFilter(h))
    }

    /**
     * The purchase promise resolves rather than rejects. The order is still submitted and reported
     * as ACKNOWLEDGED_FAILED, or its *_OLD form for restored orders.
     */
    private fun handleUnacknowledgedOrder(h: PayOrder, r: Task2<PurchaseResult>) {
        acknowledgeOrder(h)
        saveOrderStatus(RecoveryAction.ACKNOWLEDGED_FAILED, h)
        r.resolve(purchaseResult)
        logOrderResult(h, "Unacknowledged Order")
    }

    private fun handlePendingOrder(h: PayOrder, r: Task2<PurchaseResult>) {
        acknowledgeOrder(h)
        saveOrderStatus(RecoveryAction.PURCHASED_STATUS_PENDING, h)
        r.resolve(purchaseResult)
        logOrderResult(h, "pending order")
    }

    private fun handleChannelPurchase(s: PayOrder, i: Task2<PurchaseResult>) {
        val r = PurchaseDoneHandler(this, s)

        // Cancelled and failed purchases resolve with their pay status set instead of rejecting.
        // Pending orders are submitted and resolved. Purchased orders are verified, and are
        // acknowledged first when not yet acknowledged.
        fun channelPurchaseSuccess(channelSideOrder: PayOrder, purchasePromise: Task2<PurchaseResult>) {
            recordOrderEvent(PurchaseStep.PURCHASE_DONE, channelSideOrder)
            r(channelSideOrder)
            when (channelSideOrder.purchaseStatus()) {
                PurchaseStatus.CANCELLED, PurchaseStatus.FAILED -> {
                    log("[Purchase:channelPurchaseSuccess] User cancelled or failed purchase")
                    val result = purchaseResult
                    // Must precede logOrderResult, which reads the pay status from purchaseResult.
                    result.setPayStatus(channelSideOrder.purchaseStatus())
                    purchasePromise.resolve(result)
                    logOrderResult(s, "User cancelled or failed purchase")
                }
                PurchaseStatus.PENDING -> {
                    log(
                        "[Purchase:channelPurchaseSuccess] Channel order is pending id=" +
                            channelSideOrder.orderId()
                    )
                    handlePendingOrder(channelSideOrder, purchasePromise)
                }
                PurchaseStatus.PURCHASED -> {
                    log("[Purchase:channelPurchaseSuccess] Channel order is purchased")
                    if (channelSideOrder.isAcknowledged()) {
                        verifyOrderStatus(channelSideOrder, purchasePromise)
                    } else {
                        // A failed acknowledge does not skip reporting: the order is submitted and
                        // recorded as ACKNOWLEDGED_FAILED.
                        engine.remoteConfig.acknowledge(channelSideOrder)
                            .then { verifyOrderStatus(channelSideOrder, purchasePromise) }
                            .onError { handleUnacknowledgedOrder(channelSideOrder, purchasePromise) }
                    }
                }
                else -> {
                }
            }
        }

        fun startStorePurchase(payOrder: PayOrder, t: Task2<PurchaseResult>) {
            val map = mutableMapOf<String, Any>(
                "pay_channel" to payOrder.store().name,
                "amount_id" to payOrder.paymentPackage().amountId()
            )
            // Runs on both outcomes, the cache entry written by cacheOrder is removed once the
            // store answers. A purchase interrupted before that stays cached for
            // runUncompletedOrders.
            engine.remoteConfig.purchase(payOrder)
                .then { channelSideOrder ->
                    map["channel_order_id"] = channelSideOrder.channelOrderId()
                    map["pay_result"] = channelSideOrder.purchaseStatus().code()
                    // Restored orders are reported under their old order id.
                    map["order_id"] = if (channelSideOrder.isOldOrder()) {
                        channelSideOrder.oldOrderId()
                    } else {
                        channelSideOrder.orderId()
                    }
                    map["transaction_id"] = transactionId
                    logEvent("pay_finish", map)
                    logCounterResult(channelSideOrder, "success", "")
                    channelPurchaseSuccess(channelSideOrder, t)
                }
                .onError {
                    val message = it.message
                    // The message is passed through DeviceUtils.sanitize before logging. A null
                    // message becomes "payment failure".
                    val reason = if (message != null) DeviceUtils.sanitize(message) else "payment failure"
                    map["transaction_id"] = transactionId
                    map["channel_order_id"] = ""
                    val status = PurchaseStatus.FAILED
                    map["pay_result"] = status.code()
                    map["order_id"] = payOrder.orderId()
                    map["error_message"] = reason
                    logEvent("pay_finish", map)
                    logCounterResult(payOrder, "failed", reason)
                    val result = purchaseResult
                    // Set before logOrderResult reads them. Delivery is marked PENDING because no
                    // delivery was attempted.
                    result.setPayStatus(status)
                    result.setDeliverStatus(DeliverResult.PENDING)
                    logOrderResult(payOrder, "Store payment failure")
                    t.reject(it)
                }
                .always { removeCachedOrder(payOrder) }
        }

        val f = PlaceOrderFlowUnused(this)
        recordOrderEvent(
            PurchaseStep.PURCHASE_START,
            s
        )
        // Written before the store purchase starts, so an interrupted purchase can be found again
        // in persistent storage.
        cacheOrder(s)
        // Channels that ChannelChecker does not count as native go to f. Only native ones log the
        // call counter and use the store purchase.
        if (!ChannelChecker.isNativeChannel(s.paymentPackage().channel().store())) {
            f(s, i)
        } else {
            logCallCounter(s)
            startStorePurchase(s, i)
        }
    }

    private var transactionId: String = ""

    private val purchaseResult = PurchaseResult("")

    private var extraParam: String = ""

    private var finishEvent: DeliveryState =
        DeliveryState.DELIVERED

    private var attemptCount: Int = 0

    /**
     * With attemptCount incremented before the check, calls 1 to 3 run the status check and the
     * 4th runs the request path.
     */
    private var maxAttempts: Int = 4

    /**
     * The checks run in order: user, role, server, then the payment config. A null payment config
     * skips both the recharge and the real-name checks.
     */
    private fun preconditionsTask(): Promise<Unit> {
        val s = SdkSession.instance
        if (s.userId().isEmpty()) {
            return Promise.rejected(Throwable("Purchase failed for current player is empty"))
        }
        if (s.roleId().isEmpty()) {
            return Promise.rejected(Throwable("Purchase failed for current role is empty"))
        }
        if (s.serverId().isEmpty()) {
            return Promise.rejected(Throwable("Purchase failed for current server id is empty"))
        }
        val orderCfg = s.paymentConfig()
        if (orderCfg != null) {
            if (!orderCfg.isRechargeEnabled()) {
                return Promise.rejected(
                    Throwable(
                        "Recharge function is not enabled, please check ODP configuration." +
                                "GameVersion:" + s.settings().get("client_version") + "SdkVersion:" +
                                VersionInfo.sdkVersion()
                    )
                )
            }
            val playerInfo = s.player()
            if (playerInfo != null) {
                val account = playerInfo.account()
                // Real-name verification is enforced only when an account exists and the config
                // requires it.
                if (account != null && orderCfg.zenvaRio().isRealNameRequired() &&
                    !account.isRealNameVerified()
                ) {
                    val h = Promise<Unit>()
                    val e = RealNameRequiredException("No Real Name Authentication")
                    // The returned promise is settled only after the error handler finishes,
                    // whether it succeeds or fails.
                    notifyError(e, PayOrder("")).always(RealNameRejectHandler(h))
                    return h
                }
            }
        }
        return Promise.resolved(Unit)
    }

    private fun createOrder(j: PaymentPackage, r: Task2<PurchaseResult>): Task2<PurchaseResult> {
        logOrderMatch(j)
        // No order id exists yet, so the step is reported with an order that carries only the
        // store.
        recordOrderEvent(
            PurchaseStep.PLACE_ORDER_START,
            PayOrder("").apply { setStore(j.channel().store()) }
        )
        val h = PayOrder("")
        h.setPackage(j)
        logOrder("order_started", h)
        val q = buildPaymentParams(j)
        q.then(
            PlaceOrderHandler(
                this@PurchaseManager,
                h,
                j,
                r
            )
        ).onError(PlaceOrderErrorHandler(this@PurchaseManager, h, r))
        // Returns the caller's promise; PlaceOrderHandler and PlaceOrderErrorHandler settle it.
        return r
    }

    private fun acknowledgeOrder(h: PayOrder) {
        val v = submitOrderJson(h)
        v.then(AcknowledgeSuccess(this, h))
            .onError(AcknowledgeFailure(this, h))
    }

    private fun verifyOrder(h: PayOrder): Task2<ResponseCategory> {
        return run {
            // Simplified payment skips per-store verification and checks by order id alone. The
            // store is then ignored.
            if (SdkSession.instance.isSimplifiedPayment()) verifyOrderById(h)
            else when (h.store()) {
                Store.IOS -> verifyIosOrder(h)
                Store.PLAY -> verifyPlayOrder(h)
                Store.THIRD_PARTY -> verifyThirdPartyOrder(h)
                Store.PURCHASE_ID -> verifyOrderByPurchaseId(h)
                Store.HUAWEI -> handleHuaweiOrder(h)
                Store.QOOAPP -> verifyQooAppOrder(h)
                else -> {
                    log("[Purchase:verifyOrder] verifyOrder invalid channel type:" + h.store())
                    // An unlisted store rejects with FatalError instead of sending a request.
                    Promise.rejected(FatalError("invalid channel type:" + h.store()))
                }
            }
        }
    }

    private fun verifyOrderById(h: PayOrder): Task2<ResponseCategory> {
        val s = SdkSession.instance
        val url = s.urls().verifyUrl()
        val t = requestApi(
            url,
            mapOf("orderId" to h.orderId())
        )
        return t.then(OrderIdFilter)
    }

    private fun verifyOrderByPurchaseId(h: PayOrder): Task2<ResponseCategory> {
        val s = SdkSession.instance
        // Dispatch uses h.store(), but this URL suffix comes from the package's channel store. The
        // IOS, QOOAPP and HUAWEI paths use fixed codes instead.
        val url = s.urls().verifyUrl() + h.paymentPackage().channel().store().code()
        val t = requestApi(
            url,
            mapOf(
                "purchaseID" to h.channelOrderId(),
                "product_id" to h.productId()
            )
        )
        return t.then(PurchaseIdFilter)
    }

    private fun verifyThirdPartyOrder(h: PayOrder): Task2<ResponseCategory> {
        val s = SdkSession.instance
        val url = s.urls().verifyUrl() + h.paymentPackage().channel().store().code()
        // The product id is sent under both "productId" and "product_id".
        val t = requestApi(
            url,
            mapOf(
                "orderId" to h.orderId(),
                "productId" to h.productId(),
                "product_id" to h.productId(),
                "purchaseToken" to h.receipt(),
                "client-info" to s.appInfo().toString()
            )
        )
        return t.then(ThirdPartyOrderFilter)
    }

    private fun verifyQooAppOrder(h: PayOrder): Task2<ResponseCategory> {
        val s = SdkSession.instance
        val url = s.urls().verifyUrl() + Store.QOOAPP.code()
        val t = requestApi(
            url,
            mapOf(
                "data" to h.purchaseData(),
                "package_name" to s.settings().get("package_name"),
                "signature" to h.signature(),
                "purchase_id" to h.channelOrderId()
            )
        )
        return t.then(QooappOrderFilter)
    }

    private fun verifyIosOrder(h: PayOrder): Task2<ResponseCategory> {
        val s = SdkSession.instance
        val url = s.urls().verifyUrl() + Store.IOS.code()
        val t = requestApi(
            url,
            mapOf(
                "pay_orderid" to h.orderId(),
                "game_code" to s.appInfo().gameCode(),
                "uid" to s.userId(),
                "sid" to s.serverId(),
                "role_id" to s.roleId(),
                "product_id" to h.productId(),
                "transaction_id" to h.channelOrderId(),
                "local_price" to h.localPrice().toString(),
                "local_currency" to h.localCurrency(),
                "local_countrycode" to h.localCountryCode(),
                "receipt" to h.receipt(),
                "bundle_id" to s.appInfo().bundleId(),
                "mobile_code" to s.appInfo().mobileCode(),
                "ext" to "",
                "stype" to "",
                "ip" to ""
            )
        )
        return t.then(IosOrderFilter)
    }

    private fun verifyPlayOrder(h: PayOrder): Task2<ResponseCategory> {
        val s = SdkSession.instance
        val url = s.urls().verifyUrl() + h.paymentPackage().channel().store().code()
        val t = requestApi(
            url,
            mapOf(
                "orderId" to h.orderId(),
                "product_id" to h.productId(),
                "payLoad" to h.payload().toString(),
                "trace_data" to h.purchaseData()
            )
        )
        return t.then(PlayOrderFilter)
    }

    fun handleHuaweiOrder(h: PayOrder): Task2<ResponseCategory> {
        val s = SdkSession.instance
        val url = s.urls().verifyUrl() + Store.HUAWEI.code()
        val t = requestApi(
            url,
            mapOf(
                "purchase_info" to h.purchaseData(),
                "request_type" to "3"
            )
        )
        return t.then(HuaweiOrderFilter)
    }

    /**
     * The cached order is removed only when verification answers. On a request error it stays
     * cached for runUncompletedOrders. SUCCESS consumes, PENDING finalizes, FAILED finishes, and
     * other categories do nothing.
     */
    private fun verifyOrderStatus(r: PayOrder, i: Task2<PurchaseResult>) {
        val f = OrderFinishCallback(this, r, i)
        val y = VerifySuccessCallback(this, r, i)
        val x = OrderConsumer(this, r, y, i)
        val z = OrderFinalizer(this, r, y, i)
        recordOrderEvent(
            PurchaseStep.ORDER_VERIFICATION_START,
            r
        )
        logPayCheckRequest(r)
        val verifyTask = verifyOrder(r)
        verifyTask.then { verifyStatus ->
            recordOrderEvent(
                PurchaseStep.ORDER_VERIFICATION_DONE,
                r
            )
            logPayCheckResult(r, verifyStatus.name, "")
            removeCachedOrder(r)
            when (verifyStatus) {
                ResponseCategory.SUCCESS -> x()
                ResponseCategory.PENDING -> z()
                ResponseCategory.FAILED -> f()
                else -> {
                }
            }
        }.onError(OrderVerifyErrorCallback(this, r, f))
    }

    private fun cacheOrder(h: PayOrder) {
        // Restored orders are not written again.
        if (h.isOldOrder()) return
        // restoreCachedOrder decodes this text as JSON, so toString must keep producing text the
        // codec can decode.
        engine.persistentStore.write(h.cacheKey(), h.toString())
        log("[payment-save] order-id=" + h.orderId())
    }

    fun runUncompletedOrders() {
        val r = UncompletedOrderRemover(this)
        val t = UncompletedOrderRetry(this)
        log("start runUncompletedCachedOrderDealProcess()")
        // Every key in persistentStore is treated as a cached order.
        val iter = engine.persistentStore.keys().iterator()
        while (iter.hasNext()) {
            val cacheKey = iter.next()
            log("[UCO] got cached order key: $cacheKey")
            val order: PayOrder? = restoreCachedOrder(cacheKey)
            if (order != null) {
                // Purchased orders are retried and pending ones go to r. Any other status, like an
                // entry whose value was empty, is dropped from storage.
                when (order.purchaseStatus()) {
                    PurchaseStatus.PURCHASED -> {
                        t(order)
                    }
                    PurchaseStatus.PENDING -> {
                        r(order)
                    }
                    else -> {
                        removeCachedOrder(order)
                    }
                }
            } else {
                engine.persistentStore.remove(cacheKey)
            }
        }
    }

    private fun restoreCachedOrder(k: String): PayOrder? {
        val v: String = engine.persistentStore.read(k)
        // An empty value counts as absent and is deleted before returning null.
        if (v.isEmpty()) {
            engine.persistentStore.remove(k)
            return null
        }
        val o: PayOrder = PayOrder(
            JsonCodecFactory.getInstance().decode(v)
        )
        log(
            "[deal-cached-order] order-id=" + o.orderId() + " purchase=" + o.purchaseStatus() +
                " acknowledged=" + o.isAcknowledged()
        )
        return o
    }

    private fun removeCachedOrder(h: PayOrder) {
        engine.persistentStore.remove(h.cacheKey())
    }

    private fun attachPlatformInfo(h: PayOrder) {
        val s = SdkSession.instance
        val info = PlatformInfo(s.userId(), s.roleId())
        info.setServerId(s.serverId())
        h.setPlatformInfo(info)
    }

    // Orders restored from an earlier session are reported with the *_OLD actions.
    private fun saveOrderStatus(k: RecoveryAction, h: PayOrder) {
        var key = k
        if (h.isOldOrder()) {
            key = when (k) {
                RecoveryAction.PURCHASED_STATUS_PENDING -> RecoveryAction.PURCHASED_STATUS_PENDING_OLD
                RecoveryAction.ACKNOWLEDGED_FAILED -> RecoveryAction.ACKNOWLEDGED_FAILED_OLD
                RecoveryAction.VERIFY_FAILED -> RecoveryAction.VERIFY_FAILED_OLD
                else -> key
            }
        }
        engine.remoteConfig.reportRecovery(key, h)
    }

    /**
     * 3000 per attempt: attempt 1 gives 3000, attempt 3 gives 9000.
     */
    private fun computeRetryTimeout(): Long = (attemptCount * 3000).toLong()

    private fun checkDeliveryStatus(h: PayOrder, i: Task2<PurchaseResult>) {
        val u = DeliveryStatusRequest(this, h, i)
        val v = DeliveryStatusCheck(this, h, i)
        // Incremented before comparing, so with maxAttempts 4 the 4th call takes u.
        attemptCount += 1
        recordOrderEvent(
            PurchaseStep.CHECK_DELIVERY_STATUS_START,
            h
        )
        if (attemptCount >= maxAttempts) u() else v()
    }

    private fun checkDeliveryFor(h: PayOrder): Task2<Unit> {
        // Simplified payment resolves at once without polling.
        if (SdkSession.instance.isSimplifiedPayment()) return Promise.resolved(Unit)
        val d = Promise<Unit>(null)
        DeliveryStatusPoller(this, h, d, 0)()
        return d
    }

    // Each step is reported once; the start and done steps of the delivery check reset each other.
    private fun recordOrderEvent(i: PurchaseStep, h: PayOrder) {
        // Checked before the reset, so START, START reports once, while START, DONE, START reports
        // three times.
        if (orderEvents.containsKey(i)) return
        when (i) {
            PurchaseStep.CHECK_DELIVERY_STATUS_START -> orderEvents.remove(PurchaseStep.CHECK_DELIVERY_STATUS_DONE)
            PurchaseStep.CHECK_DELIVERY_STATUS_DONE -> orderEvents.remove(PurchaseStep.CHECK_DELIVERY_STATUS_START)
            else -> log("unknown patch event")
        }
        orderEvents[i] = true
        engine.remoteConfig.reportStep(i, h)
    }

    protected fun submitOrderJson(h: PayOrder): Task2<Unit> {
        val u = requestApi(
            SdkSession.instance.urls().submitOrderUrl(),
            mapOf("JSON_BODY" to h.toString())
        )
        return u.then(SubmitOrderFilter)
    }

    internal fun logOrder(
        s: String,
        order: PayOrder,
        err: Throwable? = null
    ) {
        val m = mutableMapOf<String, Any>(
            "pay_channel" to order.paymentPackage().channel().code(),
            "product_id" to order.paymentPackage().productId(),
            "amount_id" to order.paymentPackage().amountId(),
            "transaction_id" to transactionId
        )
        // The key is left out when no order id has been assigned yet.
        if (order.orderId().isNotEmpty()) {
            m["order_id"] = order.orderId()
        }
        err?.let {
            // Errors that are not PaymentException are reported with code 0.
            m["reason"] = if (it is PaymentException) it.code() else 0
        }
        logEvent(s, m)
    }

    private fun reportOrderIds(h: PayOrder) {
        val r = OrderIdReporter(this)(h)
        val newId = r.first
        val oldId = r.second
        // trackPurchase is called only when both ids are non-empty.
        if (newId.isNotEmpty() && oldId.isNotEmpty()) {
            SdkSession.instance.tracker().trackPurchase(newId, oldId, h.channelOrderId())
        }
    }
}
