/*
 * Runs one in-app purchase from start to finish and reports each step as an analytics event. The
 * steps are: check session preconditions, place an order on the payment server, hand it to a store
 * or to web checkout, verify the store's answer with the server for each store, check delivery,
 * and settle the caller's promise. The per-purchase state is shared mutable fields on the manager:
 * transactionId, purchaseResult, finishEvent and attemptCount. startPurchase resets transactionId,
 * finishEvent and attemptCount, so it has to run before the other steps. Orders are cached in the
 * engine's persistent store before the purchase and removed once verification answers.
 * runUncompletedOrders replays whatever is still cached.
 */
package app.purchase

import app.zenvario.SdkEngine
import app.zenvario.DomainConfig
import app.zenvario.SdkUrls
import app.async.MapJsonKt
import app.async.Promise
import app.async.Signer
import app.async.Task2
import app.async.TaskScope
import app.config.SdkSession
import app.error.InvalidResponseException
import app.error.RealNameRequiredException
import games.damo.albedor.entities.ChannelChecker
import games.damo.albedor.entities.JsonCodec
import games.damo.albedor.entities.VersionInfo
import games.damo.albedor.logging.LogKt.debug
import games.damo.albedor.logging.LogKt.error
import games.damo.albedor.payment.entities.DeliveryState
import games.damo.albedor.payment.entities.OrderPayLoad
import games.damo.albedor.payment.entities.PackageSet
import games.damo.albedor.payment.entities.PayChannel
import games.damo.albedor.payment.entities.PayCountry
import games.damo.albedor.payment.entities.PayOrder
import games.damo.albedor.payment.entities.PaymentPackage
import games.damo.albedor.payment.entities.PurchaseResult
import games.damo.albedor.payment.entities.PurchaseStatus
import games.damo.albedor.payment.entities.PurchaseStep
import games.damo.albedor.payment.entities.RecoveryAction
import games.damo.albedor.payment.entities.ResponseCategory
import games.damo.albedor.payment.entities.SendResult
import games.damo.albedor.payment.entities.Store
import app.payment.error.FatalError
import app.payment.error.PaymentException
import app.request.ApiClient
import app.request.requestApi
import app.util.DeviceUtils
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Holds state for one purchase at a time. Every async handler below reads and writes the same
 * instance fields, so a second startPurchase overwrites what a running purchase still uses.
 */
class PurchaseManager(engine: SdkEngine) : ApiClient(engine) {

    /**
     * Set only by PackageListParser after a parse. Nothing in this class clears it, so after the
     * first successful fetch the package list is served from memory.
     */
    internal var shopConfig: PackageSet? = null

    /**
     * Insertion-ordered set of steps that recordOrderEvent has already forwarded; the values are
     * always true. It is keyed by step alone, not by order, so a step already reported for one
     * order is skipped for the next order unless something removed it.
     */
    private val orderEvents: MutableMap<PurchaseStep, Boolean> = LinkedHashMap()

    /**
     * Lists this player's orders from the last 30 days, using the signed query from SignedParams.
     * The "result.data" array is parsed into PayOrder objects, and request failures are forwarded
     * as rejections.
     */
    fun fetchCachedOrders(): Promise<Array<PayOrder>> {
        val params = SignedParams
        val parser = OrderParser
        // params() is invoked on each call, so the time window and signature are computed fresh
        // every time.
        val s: Task2<JsonElement> = requestApi(SdkSession.INSTANCE.urlConfig.paymentOrdersPath, params())
        val h = Promise<Array<PayOrder>>(s)
        // ElementForwarder resolves h through OrderParser.parseOrders. ErrorForwarder rejects h
        // with the original request error.
        s.then(ElementForwarder(h))
            .catchError(ErrorForwarder(h))
        return h
    }

    /**
     * Memoized package list. The first call requests packages for this game code and bundle id,
     * and PackageListParser stores the parsed set in shopConfig. Calls made before that response
     * arrives each send their own request, and each parse overwrites shopConfig.
     */
    fun fetchShopConfig(): Task2<PackageSet> {
        val parser = PackageListParser()
        val cfg = shopConfig
        // A cached config short-circuits the network and returns an already-resolved task.
        if (cfg != null) return Promise.Companion.resolved(cfg)
        val s = SdkSession.INSTANCE
        val s2 = requestApi(
            s.urlConfig.paymentPackagesPath,
            mapOf(
                "merchant_shop_code" to s.prepareClient().gameCode,
                "bundle_id" to s.prepareClient().packageName
            )
        )
        val h = Promise<PackageSet>(s2)
        s2.then(PackageElementHandler(parser, h))
            .catchError(ErrorForwarder(h))
        return h
    }

    /**
     * Reports the package chosen for ordering. transactionId is whatever startPurchase last set.
     */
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

    /**
     * Sent first in startPurchase, before any precondition check, so it is logged even for
     * purchases that are rejected right away.
     */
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

    /**
     * Final outcome event. It reads purchaseResult's status and sendResult at call time, so
     * callers set the status first and log afterwards. With a null order, as from
     * PlaceOrderFailedAction, only the transaction id, results and message are sent.
     */
    internal fun logOrderResultFor(h: PayOrder?, reason: String?) {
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
        // The enum name is sent, not its code, so renaming a PurchaseStatus or SendResult constant
        // changes the logged value.
        m["pay_result"] = purchaseResult.status.name
        m["deliver_result"] = purchaseResult.sendResult.name
        if (reason != null) m["message"] = reason
        logEvent("sdk_order_result", m)
    }

    /**
     * Logged just before startStorePurchase hands the order to the store.
     */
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

    /**
     * A null msg omits "reason" entirely, while the empty string passed by startStorePurchase's
     * success path is sent as an empty reason.
     */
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

    /**
     * Unlike logCounterResult, a null reason is sent as "", so the "reason" key is always present.
     */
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
        m["reason"] = reason ?: ""
        logEvent("sdk_pay_check_result", m)
    }

    /**
     * Same fields as logCounterResult plus "result" and "reason". A null reason becomes "".
     */
    internal fun reportDeliveryVerifyFor(h: PayOrder, result: String, reason: String?) {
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

    /**
     * Every event helper in this class funnels through here, so a change to the dispatch call
     * affects all of them.
     */
    internal fun logEvent(event: String, attr: Map<String, Any>) {
        SdkSession.INSTANCE.networkService.dispatchEvent(event, attr, 3)
    }

    /**
     * Entry point for a purchase. It resets per-purchase state, then runs preconditionsTask. On
     * success, PayStartHandler continues with the package and h; any rejection goes to
     * VerifyErrorHandler. h is returned at once and settled later by the handler chain.
     */
    fun startPurchase(j: PaymentPackage, p: DeliveryState): Task2<PurchaseResult> {
        // Concatenates the two config values with no separator and no per-purchase part.
        transactionId = SdkSession.INSTANCE.configValues.get("mdata_app_id") + SdkSession.INSTANCE.configValues.get("deviceId")
        logOrderRequest(j.productId(), j.customParam())
        val h = Promise<PurchaseResult>()
        purchaseResult.setOrderIdAlt(j.productId())
        // Resets the count that checkDeliveryStatusFor compares to maxAttempts and that
        // retryTimeout multiplies.
        attemptCount = 0
        // Decides in PlaceOrderHandler whether an audit-period order resolves immediately
        // (PURCHASED) or goes through the delivery check first.
        finishEvent = p
        preconditionsTask()
            .then(PayStartHandler(this, j, h))
            .catchError(VerifyErrorHandler(this, h))
        return h
    }

    /**
     * Looks the package up in the shop config by product id, channel code and subCode. It resolves
     * with the config's own instance after ChannelOrderMatcher copies the caller's extensionParam
     * onto it.
     */
    internal fun queryPaymentPackageFor(j: PaymentPackage): Task2<PaymentPackage> {
        val h = Promise<PaymentPackage>()
        val s = fetchShopConfig()
        s.then(ChannelOrderMatcher(j, h))
            .catchError(ErrorForwarder(h))
        return h
    }

    /**
     * Forwards order errors to remoteConfig. Callers here chain whenFinally, so their next step
     * runs after this task settles either way.
     */
    internal fun notifyErrorFor(err: Throwable, order: PayOrder): Task2<Unit> {
        return engine.remoteConfig.onOrderError(err, order)
    }

    /**
     * Collects the channel of every configured package with the same product id, so a channel can
     * repeat. It rejects when no package matches.
     */
    internal fun queryProductsFor(j: PaymentPackage): Task2<List<PayChannel>> {
        val h = Promise<List<PayChannel>>()
        val s = fetchShopConfig()
        s.then(ChannelListFilter(j, h))
            .catchError(ErrorForwarder(h))
        return h
    }

    /**
     * Creates the order on the payment server. The package is identified by amount_id, and
     * product_id is sent empty. Role fields come from userProfile, with "" when the profile or
     * field is missing. PlaceOrderParser turns the response into a PayOrder.
     */
    private fun buildPaymentParams(j: PaymentPackage): Task2<PayOrder> {
        val s = SdkSession.INSTANCE
        val payUrl = s.urlConfig.paymentOrderPath
        val ext = s.userProfile
        val merchantId = ext?.serverID ?: ""
        val merchantCode = ext?.serverType?.platform ?: ""
        val roleName = ext?.name ?: ""
        val roleId = ext?.roleID ?: ""
        // Level 12 becomes "12". A missing profile or level becomes the literal text "null", not
        // "".
        val roleLevel = ext?.level?.toString() ?: "null"
        // The package's customParam travels inside a JSON string under "optional_params".
        val extObj = PaymentOptionalParams(j.customParam())
        val ext2 = extObj.toJsonString()
        val ver = VersionInfo.INSTANCE.version
        val ch = j.channel().code()
        val t = requestApi(
            payUrl, listOf(
                "amount_id" to j.amountId(),
                "product_id" to "",
                "user_id" to s.playerId,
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
        return t.then(PlaceOrderParser)
    }

    /**
     * Asks the server for delivery status. DeliveryStatusParser writes deliveryStatus and message
     * into the same PayOrder and returns it, or throws when the response has no "result".
     */
    internal fun queryOrderStatusFor(h: PayOrder): Task2<PayOrder> {
        val t = requestApi(
            SdkSession.INSTANCE.urlConfig.paymentOrderStatusPath,
            mapOf("order_id" to h.orderId())
        )
        return t.then(DeliveryStatusParser(h))
    }

    /**
     * The acknowledgement request is started but not awaited. The caller is resolved with
     * purchaseResult as it stands, so its status stays whatever was set before.
     */
    private fun handleUnacknowledgedOrder(h: PayOrder, r: Task2<PurchaseResult>) {
        acknowledgeOrderFor(h)
        saveOrderStatusFor(RecoveryAction.ACKNOWLEDGED_FAILED, h)
        r.resolve(purchaseResult)
        logOrderResultFor(h, "Unacknowledged Order")
    }

    /**
     * Same shape as handleUnacknowledgedOrder, but it reports PURCHASED_STATUS_PENDING (or its
     * _OLD form for old orders).
     */
    private fun handlePendingOrder(h: PayOrder, r: Task2<PurchaseResult>) {
        acknowledgeOrderFor(h)
        saveOrderStatusFor(RecoveryAction.PURCHASED_STATUS_PENDING, h)
        r.resolve(purchaseResult)
        logOrderResultFor(h, "pending order")
    }

    /**
     * Records PURCHASE_START and caches the order so runUncompletedOrders can find it if the app
     * stops mid-purchase. It then picks a route: when ChannelChecker.matchesChannel is false,
     * PaymentChecker finishes through the web-checkout URL; otherwise the order goes to the store
     * through remoteConfig.queryOrderStatus.
     */
    private fun handleChannelPurchase(s: PayOrder, i: Task2<PurchaseResult>) {
        val r = ChannelOrderHandler(s)

        // Dispatches on the store's reported status. Cancel and fail resolve with that status;
        // pending and purchased go on to acknowledgement or verification. Any other status leaves
        // purchasePromise as it is.
        fun channelPurchaseSuccess(channelSideOrder: PayOrder, purchasePromise: Task2<PurchaseResult>) {
            recordOrderEvent(PurchaseStep.PURCHASE_DONE, channelSideOrder)
            // Runs before the status switch, so channel info and, for old orders, the receipt are
            // copied even when the purchase was cancelled.
            r(channelSideOrder)
            when (channelSideOrder.purchaseStatus()) {
                PurchaseStatus.CANCELLED, PurchaseStatus.FAILED -> {
                    debug("[Purchase:channelPurchaseSuccess] User cancelled or failed purchase")
                    val result = purchaseResult
                    result.setStatus(channelSideOrder.purchaseStatus())
                    purchasePromise.resolve(result)
                    logOrderResultFor(s, "User cancelled or failed purchase")
                }
                PurchaseStatus.PENDING -> {
                    debug(
                        "[Purchase:channelPurchaseSuccess] Channel order is pending id=" +
                            channelSideOrder.orderId()
                    )
                    handlePendingOrder(channelSideOrder, purchasePromise)
                }
                PurchaseStatus.PURCHASED -> {
                    debug("[Purchase:channelPurchaseSuccess] Channel order is purchased")
                    // An acknowledged order verifies directly. Otherwise remoteConfig.checkOrder
                    // must succeed first, and its failure goes to handleUnacknowledgedOrder
                    // instead of verification.
                    if (channelSideOrder.isAcknowledged()) {
                        verifyOrderStatus(channelSideOrder, purchasePromise)
                    } else {
                        engine.remoteConfig.checkOrder(channelSideOrder)
                            .then { _, _ -> verifyOrderStatus(channelSideOrder, purchasePromise) }
                            .catchError { _, _ -> handleUnacknowledgedOrder(channelSideOrder, purchasePromise) }
                    }
                }
                else -> {
                }
            }
        }

        // Builds the "pay_finish" attributes, starting with channel and amount, and fills in the
        // rest on whichever outcome arrives, so exactly one pay_finish is logged per store
        // attempt. whenFinally removes the cached order after either branch.
        fun startStorePurchase(payOrder: PayOrder, t: Task2<PurchaseResult>) {
            val map = mutableMapOf<String, Any>(
                "pay_channel" to payOrder.store().name,
                "amount_id" to payOrder.paymentPackage().amountId()
            )
            engine.remoteConfig.queryOrderStatus(payOrder)
                .then { _, channelSideOrder ->
                    map["channel_order_id"] = channelSideOrder.channelOrderId()
                    map["pay_result"] = channelSideOrder.purchaseStatus().code()
                    // For an order recovered from the store as old, the earlier order id is
                    // reported instead of the new one.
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
                .catchError { _, it ->
                    val message = it.message
                    // The message is passed through DeviceUtils.urlEncode before logging. A null
                    // message becomes "payment failure".
                    val reason = if (message != null) DeviceUtils.urlEncode(message) else "payment failure"
                    map["transaction_id"] = transactionId
                    map["channel_order_id"] = ""
                    // On store failure the result is marked FAILED with sendResult PENDING and
                    // logged. The promise is then rejected with the store's own error rather than
                    // resolved with the result.
                    val status = PurchaseStatus.FAILED
                    map["pay_result"] = status.code()
                    map["order_id"] = payOrder.orderId()
                    map["error_message"] = reason
                    logEvent("pay_finish", map)
                    logCounterResult(payOrder, "failed", reason)
                    val result = purchaseResult
                    result.setStatus(status)
                    result.setSendResult(SendResult.PENDING)
                    logOrderResultFor(payOrder, "Store payment failure")
                    t.reject(it)
                }
                .whenFinally { removeCachedOrderFor(payOrder) }
        }

        // Used only for the web-checkout route chosen below.
        val f = PaymentChecker()
        recordOrderEvent(
            PurchaseStep.PURCHASE_START,
            s
        )
        // cacheOrderFor skips old orders, so this stores only orders created in this session.
        cacheOrderFor(s)
        if (!ChannelChecker.Companion.matchesChannel(s.paymentPackage().channel().store())) {
            f(s, i)
        } else {
            logCallCounter(s)
            startStorePurchase(s, i)
        }
    }

    /**
     * Set per purchase by startPurchase and attached to every analytics event.
     */
    internal var transactionId: String = ""

    /**
     * A single instance mutated across steps and across purchases. Each promise is resolved with
     * this same object, so a caller holding an earlier result sees later changes.
     */
    internal val purchaseResult = PurchaseResult("")

    /**
     * Set to the server order id in PlaceOrderHandler.
     */
    internal var extraParam: String = ""

    /**
     * Defaults to DELIVERED until startPurchase stores the caller's choice.
     */
    internal var finishEvent: DeliveryState =
        DeliveryState.DELIVERED

    internal var attemptCount: Int = 0

    /**
     * With 4, checkDeliveryStatusFor's first three calls take DeliveryStatusCheck and the fourth
     * takes DeliveryCheckRequest.
     */
    private var maxAttempts: Int = 4

    /**
     * Checks run in this order, and the first failure rejects: player id, userId, userName, charge
     * switch, then real-name identification. A null appSettings skips the switch and real-name
     * checks. The real-name check applies only when the player, its account and the feature are
     * all present and the account is not identified. In that case h settles through
     * RealNameRejectHandler once the error notification finishes.
     */
    private fun preconditionsTask(): Promise<Unit> {
        val s = SdkSession.INSTANCE
        if (s.playerId.isEmpty()) {
            return Promise.Companion.rejected(Throwable("Purchase failed for current player is empty"))
        }
        if (s.userId.isEmpty()) {
            return Promise.Companion.rejected(Throwable("Purchase failed for current role is empty"))
        }
        if (s.userName.isEmpty()) {
            return Promise.Companion.rejected(Throwable("Purchase failed for current server id is empty"))
        }
        val orderCfg = s.appSettings
        if (orderCfg != null) {
            if (!orderCfg.isChargeButtonAllowed) {
                return Promise.Companion.rejected(
                    Throwable(
                        "Recharge function is not enabled, please check ODP configuration." +
                                "GameVersion:" + s.configValues.get("client_version") + "SdkVersion:" +
                                VersionInfo.INSTANCE.version
                    )
                )
            }
            val playerInfo = s.currentPlayer
            if (playerInfo != null) {
                val account = playerInfo.zenvaRio
                if (account != null && orderCfg.zenvaRioConfig.isAvailable &&
                    !account.isSocialIdentified
                ) {
                    val h = Promise<Unit>()
                    val e = RealNameRequiredException("No Real Name Authentication")
                    notifyErrorFor(e, PayOrder("")).whenFinally(RealNameRejectHandler(h))
                    return h
                }
            }
        }
        return Promise.Companion.resolved(Unit)
    }

    /**
     * Places the server order for j and settles r through PlaceOrderHandler or
     * PlaceOrderFailureHandler.
     */
    internal fun createOrderFor(j: PaymentPackage, r: Task2<PurchaseResult>): Task2<PurchaseResult> {
        logOrderMatch(j)
        // This placeholder order carries only the store, so the step is recorded before any server
        // id exists.
        recordOrderEvent(
            PurchaseStep.PLACE_ORDER_START,
            PayOrder("").apply { setStore(j.channel().store()) }
        )
        // A blank order holding the package lets "order_started" log package fields and gives the
        // failure handler something to log if the request fails.
        val h = PayOrder("")
        h.setPackage(j)
        logOrder("order_started", h)
        val q = buildPaymentParams(j)
        // The shared ref starts at the blank order. ApplyOrderResult replaces it with the server's
        // order, so PlaceOrderFailureHandler logs whichever is latest.
        val ref = Ref.ObjectRef<PayOrder>().apply { element = h }
        q.then<Any?>(
            PlaceOrderHandler(
                ref,
                j,
                r
            )
        ).catchError(PlaceOrderFailureHandler(ref, r))
        // Returns the caller's promise; PlaceOrderHandler and PlaceOrderFailureHandler settle it.
        return r
    }

    /**
     * Posts the order JSON to the log path. Success removes the cached order and failure goes to
     * RetryPaymentFlow. Nothing is returned, so callers cannot wait on it.
     */
    internal fun acknowledgeOrderFor(h: PayOrder) {
        val v = submitOrderJson(h)
        v.then(OrderRefreshHandler(h))
            .catchError(RetryPaymentFlow(this, h))
    }

    /**
     * Sandbox mode overrides the store switch and sends every order to verifyOrderById. A store
     * without a branch rejects with FatalError code 0.
     */
    internal fun verifyOrderFor(h: PayOrder): Task2<ResponseCategory> {
        return run {
            if (SdkSession.INSTANCE.isSandboxEnabled) verifyOrderById(h)
            else when (h.store()) {
                Store.IOS -> verifyIosOrder(h)
                Store.GOOGLE -> verifyPlayOrder(h)
                Store.ONESTORE -> verifyThirdPartyOrder(h)
                Store.SAMSUNG -> verifyOrderByPurchaseId(h)
                Store.HUAWEI -> handleHuaweiOrder(h)
                Store.QOOAPP -> verifyQooAppOrder(h)
                else -> {
                    debug("[Purchase:verifyOrder] verifyOrder invalid channel type:" + h.store())
                    Promise.Companion.rejected(FatalError("invalid channel type:" + h.store(), 0))
                }
            }
        }
    }

    /**
     * The sandbox verifier posts only the order id, to the base notification URL with no store
     * suffix.
     */
    private fun verifyOrderById(h: PayOrder): Task2<ResponseCategory> {
        val s = SdkSession.INSTANCE
        val url = s.urlConfig.paymentNotificationUrl
        val t = requestApi(
            url,
            mapOf("orderId" to h.orderId())
        )
        return t.then(SandboxOrderParser)
    }

    /**
     * The URL is the base notification URL plus the store code of the package's channel. The
     * store's purchase id is sent as "purchaseID".
     */
    private fun verifyOrderByPurchaseId(h: PayOrder): Task2<ResponseCategory> {
        val s = SdkSession.INSTANCE
        val url = s.urlConfig.paymentNotificationUrl + h.paymentPackage().channel().store().code()
        val t = requestApi(
            url,
            mapOf(
                "purchaseID" to h.channelOrderId(),
                "product_id" to h.productId()
            )
        )
        return t.then(SamsungOrderParser)
    }

    /**
     * The product id is sent under both "productId" and "product_id", and the receipt is sent as
     * "purchaseToken".
     */
    private fun verifyThirdPartyOrder(h: PayOrder): Task2<ResponseCategory> {
        val s = SdkSession.INSTANCE
        val url = s.urlConfig.paymentNotificationUrl + h.paymentPackage().channel().store().code()
        val t = requestApi(
            url,
            mapOf(
                "orderId" to h.orderId(),
                "productId" to h.productId(),
                "product_id" to h.productId(),
                "purchaseToken" to h.receipt(),
                "client-info" to s.prepareClient().toString()
            )
        )
        return t.then(OneStoreOrderVerifier)
    }

    /**
     * Sends the raw purchase data and its signature, with the package name from config.
     */
    private fun verifyQooAppOrder(h: PayOrder): Task2<ResponseCategory> {
        val s = SdkSession.INSTANCE
        val url = s.urlConfig.paymentNotificationUrl + Store.QOOAPP.code()
        val t = requestApi(
            url,
            mapOf(
                "data" to h.purchaseData(),
                "package_name" to s.configValues.get("package_name"),
                "signature" to h.signature(),
                "purchase_id" to h.channelOrderId()
            )
        )
        return t.then(QooappOrderVerifier)
    }

    /**
     * The largest verification body: session ids, local price data, receipt and device model.
     * "ext", "stype" and "ip" are always empty.
     */
    private fun verifyIosOrder(h: PayOrder): Task2<ResponseCategory> {
        val s = SdkSession.INSTANCE
        val url = s.urlConfig.paymentNotificationUrl + Store.IOS.code()
        val t = requestApi(
            url,
            mapOf(
                "pay_orderid" to h.orderId(),
                "game_code" to s.prepareClient().gameCode,
                "uid" to s.playerId,
                "sid" to s.userName,
                "role_id" to s.userId,
                "product_id" to h.productId(),
                "transaction_id" to h.channelOrderId(),
                "local_price" to h.localPrice().toString(),
                "local_currency" to h.localCurrency(),
                "local_countrycode" to h.localCountryCode(),
                "receipt" to h.receipt(),
                "bundle_id" to s.prepareClient().packageName,
                "mobile_code" to s.prepareClient().deviceModel,
                "ext" to "",
                "stype" to "",
                "ip" to ""
            )
        )
        return t.then(AppleOrderVerifier)
    }

    /**
     * The order payload is sent as its toString form under "payLoad".
     */
    private fun verifyPlayOrder(h: PayOrder): Task2<ResponseCategory> {
        val s = SdkSession.INSTANCE
        val url = s.urlConfig.paymentNotificationUrl + h.paymentPackage().channel().store().code()
        val t = requestApi(
            url,
            mapOf(
                "orderId" to h.orderId(),
                "product_id" to h.productId(),
                "payLoad" to h.payload().toString(),
                "trace_data" to h.purchaseData()
            )
        )
        return t.then(GooglePlayOrderVerifier)
    }

    /**
     * Public, unlike the other store verifiers. It sends only the purchase data and a fixed
     * request_type.
     */
    fun handleHuaweiOrder(h: PayOrder): Task2<ResponseCategory> {
        val s = SdkSession.INSTANCE
        val url = s.urlConfig.paymentNotificationUrl + Store.HUAWEI.code()
        val t = requestApi(
            url,
            mapOf(
                "purchase_info" to h.purchaseData(),
                "request_type" to "3"
            )
        )
        return t.then(HuaweiOrderVerifier)
    }

    /**
     * The cached order is removed only when verification answers. On a request error it stays
     * cached for runUncompletedOrders. SUCCESS finalizes, COULD_RETRY consumes, FAILED finishes, and
     * other categories do nothing.
     */
    internal fun verifyOrderStatus(r: PayOrder, i: Task2<PurchaseResult>) {
        // All four branch handlers share r and i. y (OrderConsumer) is handed to both x and z, so
        // the consume step is reachable from the COULD_RETRY and SUCCESS branches.
        val f = OldOrderVerifier(this, r, i)
        val y = OrderConsumer(this, r, i)
        val x = ProceedAction(r, y, i)
        val z = OrderFinalizer(this, r, y, i)
        recordOrderEvent(
            PurchaseStep.ORDER_VERIFICATION_START,
            r
        )
        logPayCheckRequest(r)
        val verifyTask = verifyOrderFor(r)
        verifyTask.then { _, verifyStatus ->
            recordOrderEvent(
                PurchaseStep.ORDER_VERIFICATION_DONE,
                r
            )
            logPayCheckResult(r, verifyStatus.name, "")
            // Removal happens before the branch runs, so a branch that fails later does not leave
            // the order cached.
            removeCachedOrderFor(r)
            when (verifyStatus) {
                ResponseCategory.SUCCESS -> z()
                ResponseCategory.COULD_RETRY -> x()
                ResponseCategory.FAILED -> f()
                else -> {
                }
            }
        }.catchError(ValidationErrorHandler(r, f))
    }

    /**
     * Stores the order's string form (JSON, which restoreCachedOrder parses back) under its
     * cacheKey. Re-caching the same order overwrites that key, and old orders are never written.
     */
    internal fun cacheOrderFor(h: PayOrder) {
        if (h.isOldOrder()) return
        engine.persistentStore.put(h.cacheKey(), h.toString())
        debug("[payment-save] order-id=" + h.orderId())
    }

    /**
     * Treats every key in the persistent store as a cached order key. PURCHASED orders go to
     * OrderHandler and PENDING ones to NonIosOrderHandler. Any other status, or an empty entry, is
     * deleted.
     */
    fun runUncompletedOrders() {
        val r = NonIosOrderHandler(this)
        val t = OrderHandler(this)
        debug("start runUncompletedCachedOrderDealProcess()")
        val iter = engine.persistentStore.keys().iterator()
        while (iter.hasNext()) {
            val cacheKey = iter.next()
            debug("[UCO] got cached order key: $cacheKey")
            val order: PayOrder? = restoreCachedOrder(cacheKey)
            if (order != null) {
                when (order.purchaseStatus()) {
                    PurchaseStatus.PURCHASED -> {
                        t(order)
                    }
                    PurchaseStatus.PENDING -> {
                        r(order)
                    }
                    else -> {
                        removeCachedOrderFor(order)
                    }
                }
            } else {
                engine.persistentStore.remove(cacheKey)
            }
        }
    }

    /**
     * An empty stored value deletes the key and returns null. A value that is not valid JSON makes
     * parseToJsonElement throw, and that is not caught here.
     */
    private fun restoreCachedOrder(k: String): PayOrder? {
        val v: String = engine.persistentStore.get(k)
        if (v.isEmpty()) {
            engine.persistentStore.remove(k)
            return null
        }
        val o: PayOrder = PayOrder(
            JsonCodec.INSTANCE.json.parseToJsonElement(v)
        )
        debug(
            "[deal-cached-order] order-id=" + o.orderId() + " purchase=" + o.purchaseStatus() +
                " acknowledged=" + o.isAcknowledged()
        )
        return o
    }

    internal fun removeCachedOrderFor(h: PayOrder) {
        engine.persistentStore.remove(h.cacheKey())
    }

    /**
     * serverId is filled from userName, matching the "sid" that verifyIosOrder sends.
     */
    private fun attachPlatformInfo(h: PayOrder) {
        val s = SdkSession.INSTANCE
        val info = OrderPayLoad(s.playerId, s.userId)
        info.serverId = s.userName
        h.setPlatformInfo(info)
    }

    // Orders restored from an earlier session are reported with the *_OLD actions.
    internal fun saveOrderStatusFor(k: RecoveryAction, h: PayOrder) {
        // For an old order, PURCHASED_STATUS_PENDING becomes PURCHASED_STATUS_PENDING_OLD. Actions
        // without an _OLD form, such as FIND_UNCOMPLETED_ORDER, pass through unchanged.
        var key = k
        if (h.isOldOrder()) {
            key = when (k) {
                RecoveryAction.PURCHASED_STATUS_PENDING -> RecoveryAction.PURCHASED_STATUS_PENDING_OLD
                RecoveryAction.ACKNOWLEDGED_FAILED -> RecoveryAction.ACKNOWLEDGED_FAILED_OLD
                RecoveryAction.VERIFY_FAILED -> RecoveryAction.VERIFY_FAILED_OLD
                else -> key
            }
        }
        engine.remoteConfig.acknowledgePurchase(key, h)
    }

    /**
     * Grows by 3000 per delivery attempt, so after two attempts it is 6000.
     */
    internal val retryTimeout: Long get() = (attemptCount * 3000).toLong()

    /**
     * attemptCount is raised before the comparison. On the fourth call, 4 >= 4 selects
     * DeliveryCheckRequest; the first three calls select DeliveryStatusCheck.
     */
    internal fun checkDeliveryStatusFor(h: PayOrder, i: Task2<PurchaseResult>) {
        val u = DeliveryCheckRequest(this, h, i)
        val v = DeliveryStatusCheck(this, h, i)
        attemptCount += 1
        recordOrderEvent(
            PurchaseStep.CHECK_DELIVERY_STATUS_START,
            h
        )
        if (attemptCount >= maxAttempts) u() else v()
    }

    /**
     * Sandbox mode skips the delivery check and resolves at once. Otherwise OrderVerifier,
     * starting from 0, settles d.
     */
    internal fun checkDeliveryFor(h: PayOrder): Task2<Unit> {
        if (SdkSession.INSTANCE.isSandboxEnabled) return Promise.Companion.resolved(Unit)
        val d = Promise<Unit>(null)
        OrderVerifier(this, h, d, 0)()
        return d
    }

    // Each step is reported once; the start and done steps of the delivery check reset each other.
    internal fun recordOrderEvent(i: PurchaseStep, h: PayOrder) {
        if (orderEvents.containsKey(i)) return
        when (i) {
            // Each of the two steps clears the other, so a retry cycle of START then DONE can be
            // reported again. For example, START is recorded; DONE removes START; the next START
            // removes DONE and is recorded again.
            PurchaseStep.CHECK_DELIVERY_STATUS_START -> orderEvents.remove(PurchaseStep.CHECK_DELIVERY_STATUS_DONE)
            PurchaseStep.CHECK_DELIVERY_STATUS_DONE -> orderEvents.remove(PurchaseStep.CHECK_DELIVERY_STATUS_START)
            else -> debug("unknown patch event")
        }
        orderEvents[i] = true
        // Reached only the first time a step is seen, so remoteConfig receives each step once per
        // reset.
        engine.remoteConfig.handleResult(i, h)
    }

    /**
     * Sends the whole order JSON as one "JSON_BODY" value. NoOpConsumer turns the response into
     * Unit.
     */
    internal fun submitOrderJson(h: PayOrder): Task2<Unit> {
        val u = requestApi(
            SdkSession.INSTANCE.urlConfig.paymentLogPath,
            mapOf("JSON_BODY" to h.toString())
        )
        return u.then(NoOpConsumer)
    }

    /**
     * order_id is added only when non-empty, so the blank placeholder from createOrderFor logs
     * without it. A PaymentException supplies its code as "reason"; any other error gives 0.
     */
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
        if (order.orderId().isNotEmpty()) {
            m["order_id"] = order.orderId()
        }
        err?.let {
            m["reason"] = if (it is PaymentException) it.code else 0
        }
        logEvent(s, m)
    }

    /**
     * trackPurchase is called only when PayChannelResolver returns two non-empty ids.
     */
    internal fun reportOrderIdsFor(h: PayOrder) {
        val r = PayChannelResolver(this)(h)
        val newId = r.first
        val oldId = r.second
        if (newId.isNotEmpty() && oldId.isNotEmpty()) {
            SdkSession.INSTANCE.networkService.trackPurchase(newId, oldId, h.channelOrderId())
        }
    }


    /**
     * Builds the signed query for fetchCachedOrders. The window is the last 30 days: 30*24*60*60 =
     * 2592000 seconds before now.
     */
    object SignedParams: () -> Map<String, String> {
        override fun invoke(): Map<String, String> {
            val end = DeviceUtils.currentTimeSeconds()
            val start = DeviceUtils.currentTimeSeconds() - 30 * 24 * 60 * 60 // 过去30天
            val session = SdkSession.INSTANCE
            val params = MapJsonKt.copyWithEmptyDefaults(mutableMapOf(
                "merchant_id" to "",
                "merchant_shop_code" to session.prepareClient().gameCode,
                "sign_type" to "merchant",
                "user_id" to session.getPlayerId(),
                "size" to "100",
                "last_key" to "-1",
                "start_time" to "$start",
                "end_time" to "$end",
                "is_only_send_ok" to "2"
            ))
            // mutableMapOf keeps insertion order, so the signed text depends on key order. Quotes
            // are stripped before the secret is appended.
            val text = MapJsonKt.toJsonString(params).replace("\"", "")
            val sign = Signer.sign("$text${DomainConfig.orderVerificationSecret}")
            val signValue = sign.lowercase(Locale.getDefault())
            // "sign" is added after signing, so it is not part of the signed text.
            params["sign"] = signValue
            return params
        }
    }

    /**
     * The COULD_RETRY branch of verifyOrderStatus. Old orders are consumed; other orders run the
     * delivery check.
     */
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
                checkDeliveryFor(payOrder).whenFinally(MarkFailedAction())
            }
        }

        inner class MarkFailedAction: () -> Unit {

            override fun invoke() {
                markOrderFailed()
            }

            /**
             * Resolves rather than rejects, so the caller receives a FAILED status instead of an
             * error.
             */
            fun markOrderFailed() {
                val purchaseResult = this@PurchaseManager.purchaseResult
                val status = PurchaseStatus.FAILED
                purchaseResult.setStatus(status)
                promise.resolve(purchaseResult)
                logOrderResultFor(payOrder, "The old order has been consumed, and all processes have been completed")
            }
        }
    }

    object OrderParser: (JsonElement, Task2<Array<PayOrder>>) -> Unit {
        override fun invoke(
            element: JsonElement,
            promise: Task2<Array<PayOrder>>
        ) {
            parseOrders(element, promise)
        }

        /**
         * With no "result" key, it resolves with an empty array. A "result" without "data" makes
         * getValue throw NoSuchElementException.
         */
        fun parseOrders(element: JsonElement, promise: Task2<Array<PayOrder>>) {
            val orders = mutableListOf<PayOrder>()
            val o = element.jsonObject
            if (o.containsKey("result")) {
                val result = o.getValue("result").jsonObject
                val data = result.getValue("data").jsonArray
                for (i in data) {
                    // Every data entry is cast to JsonElement, so an entry of another type throws
                    // ClassCastException.
                    val payOrder = PayOrder(i as JsonElement)
                    orders.add(payOrder)
                }
            }
            promise.resolve(orders.toTypedArray())
        }
    }

    /**
     * Adapts the request's success callback to OrderParser.parseOrders.
     */
    class ElementForwarder(
        private val promise: Promise<Array<PayOrder>>
    ): (TaskScope, JsonElement) -> Unit {

        override fun invoke(scope: TaskScope, element: JsonElement) {
            forwardElement(scope, element)
        }

        fun forwardElement(scope: TaskScope, element: JsonElement) {
            OrderParser.parseOrders(element, promise)
        }
    }

    /**
     * Runs when the verification request itself fails. It logs FAILED with the error message,
     * re-caches the order because the removal in the success path never ran, and falls back to
     * verifyOldOrder.
     */
    inner class ValidationErrorHandler(
        private val payOrder: PayOrder,
        private val verifier: OldOrderVerifier
    ): (Task2<Unit>, Throwable) -> Unit {

        override fun invoke(task: Task2<Unit>, err: Throwable) {
            onValidationError(task, err)
        }

        fun onValidationError(task: Task2<Unit>, err: Throwable) {
            val status = ResponseCategory.FAILED.name
            val msg = err.message ?: "Order validation failed"
            logPayCheckResult(payOrder, status, msg)
            cacheOrderFor(payOrder)
            verifier.verifyOldOrder()
        }
    }

    /**
     * Rejects the given promise with the failure cause.
     */
    class FailureForwarder(
        private val promise: Promise<Any?>
    ): (Task2<Unit>, Throwable) -> Unit {

        override fun invoke(task: Task2<Unit>, cause: Throwable) {
            onFailure(task, cause)
        }

        fun onFailure(task: Task2<Unit>, cause: Throwable) {
            promise.reject(cause)
        }
    }

    /**
     * Handles the order the server created. It stamps the package onto the order, records
     * PLACE_ORDER_DONE and stores the id in purchaseResult. Audit-period orders then finish at
     * once or through the delivery check. Other orders go to verification or to the store.
     */
    inner class PlaceOrderHandler(
        private val ref: Ref.ObjectRef<PayOrder>,
        private val paymentPackage: PaymentPackage,
        private val promise: Task2<PurchaseResult>
    ): (TaskScope, PayOrder) -> Any {

        override fun invoke(scope: TaskScope, payOrder: PayOrder): Any {
            // 应用订单结果
            ApplyOrderResult(payOrder).applyOrderResult()
            recordOrderEvent(PurchaseStep.PLACE_ORDER_DONE, payOrder)
            debug("[Purchase:startPlaceOrder] Get payment platform order:${payOrder.orderId}")
            // Runs before either route, so later verification and acknowledgement carry the player
            // and server info.
            attachPlatformInfo(payOrder)
            val purchaseResult = this@PurchaseManager.purchaseResult
            purchaseResult.setOrderId(payOrder.orderId)
            extraParam = payOrder.orderId
            if (payOrder.auditPeriodOrder) {
                debug("[Purchase:startPlaceOrder] ${payOrder.orderId} is audit period order")
                purchaseResult.setStatus(PurchaseStatus.PURCHASED)
                // Only a caller who asked for DeliveryState.PURCHASED gets the immediate result.
                // Any other value goes through the delivery check.
                if (finishEvent == DeliveryState.PURCHASED) {
                    logOrderResultFor(payOrder, "Is audit period order")
                    promise.resolve(purchaseResult)
                } else {
                    checkDeliveryStatusFor(payOrder, promise)
                }
                return promise
            }
            // The sandbox flag is read at handling time, so orders take verifyOrderStatus in
            // sandbox and handleChannelPurchase otherwise.
            if (SdkSession.INSTANCE.isSandboxEnabled) {
                verifyOrderStatus(payOrder, promise)
            } else {
                handleChannelPurchase(payOrder, promise)
            }
            return Unit
        }

        inner class ApplyOrderResult(
            private val payOrder: PayOrder
        ): () -> Unit {

            override fun invoke() {
                applyOrderResult()
            }

            /**
             * The server's order carries no package, so the requested package, product id and
             * channel identifier are copied on. ref is updated so a later failure logs this order.
             */
            fun applyOrderResult() {
                ref.element = payOrder

                payOrder.paymentPackage = paymentPackage
                payOrder.productId = paymentPackage.productId
                payOrder.channelType = paymentPackage.channel.identifier

                logOrder("order_succeed", payOrder)
            }
        }
    }

    class DeliveryStatusParser(
        private val payOrder: PayOrder
    ): (TaskScope, JsonElement) -> PayOrder {

        override fun invoke(scope: TaskScope, ele: JsonElement): PayOrder {
            // Requires a JSON object with "result". Anything else throws, which rejects the task
            // returned by queryOrderStatusFor.
            if ((ele as? JsonObject)?.containsKey("result") != true) {
                throw Throwable("[getOrderDeliveryStatus] Invalid response:$ele")
            }
            val result = ele.jsonObject["result"]
            // A missing or null result content is parsed as "".
            payOrder.deliveryStatus = SendResult.Companion.parse(result?.jsonPrimitive?.content ?: "")
            val message = ele.jsonObject["message"]
            payOrder.message = message?.jsonPrimitive?.content ?: ""
            return payOrder
        }
    }

    /**
     * A failed order placement logs "order_failed" with ref's order, which is the blank order if
     * no server response was applied. It rejects the caller only after the error notification
     * settles.
     */
    inner class PlaceOrderFailureHandler(
        private val ref: Ref.ObjectRef<PayOrder>,
        private val promise: Task2<PurchaseResult>
    ): (Task2<Any?>, Throwable) -> Unit {

        override fun invoke(task: Task2<Any?>, reason: Throwable) {
            onPlaceOrderFailed(task, reason)
        }

        fun onPlaceOrderFailed(task: Task2<Any?>, reason: Throwable) {
            val message = reason.message
            error(message ?: reason.toString())
            logOrder("order_failed", ref.element, reason)
            notifyErrorFor(reason, PayOrder("")).whenFinally(PlaceOrderFailedAction(reason))
        }

        inner class PlaceOrderFailedAction(
            private val reason: Throwable
        ): () -> Unit {

            override fun invoke() {
                notifyFailure()
            }

            fun notifyFailure() {
                logOrderResultFor(null, "Place order failed. ${reason.message}")
                promise.reject(reason)
            }
        }
    }

    /**
     * Parses packages shaped as result → country → product id → array of packages, tagging each
     * package with its country key.
     */
    inner class PackageListParser: (JsonElement, Task2<PackageSet>) -> Unit {
        override fun invoke(
            element: JsonElement,
            promise: Task2<PackageSet>
        ) {
            parsePackages(element, promise)
        }

        fun parsePackages(element: JsonElement, promise: Task2<PackageSet>) {
            val packages = mutableListOf<PaymentPackage>()
            val countries = mutableListOf<PayCountry>()
            val channels = mutableListOf<PayChannel>()
            // A missing "result" rejects. A "result" that is not an object yields result null and
            // an empty set, which is still cached and resolved.
            if ((element as? JsonObject)?.containsKey("result") == true) {
                val result = element.jsonObject["result"] as? JsonObject
                result?.keys?.forEach { country ->
                    val data = element.jsonObject.getValue("result").jsonObject.getValue(country).jsonObject
                    data.keys.forEach { productId ->
                        val products = data.getValue(productId).jsonArray
                        products.forEach {
                            val json = it as JsonElement
                            packages.add(PaymentPackage(json, country))
                        }
                    }
                }
                // Countries and channels are de-duplicated with contains, i.e. equals. For
                // example, two countries sharing one channel leave a single channel entry.
                for (paymentPackage in packages) {
                    if (!countries.contains(paymentPackage.getCountry())) {
                        countries.add(paymentPackage.getCountry())
                    }
                    if (!channels.contains(paymentPackage.channel)) {
                        channels.add(paymentPackage.channel)
                    }
                }

                this@PurchaseManager.shopConfig = PackageSet(packages, countries, channels)
                promise.resolve(shopConfig!!)
            } else {
                promise.reject(InvalidResponseException("Payment->getPackages->JSON format is incorrect"))
            }
        }
    }

    /**
     * Copies channel info into purchaseResult. For an order the store reports as old, it moves the
     * store's receipt onto the server order and reports FIND_UNCOMPLETED_ORDER.
     */
    inner class ChannelOrderHandler(
        private val payOrder: PayOrder
    ): (PayOrder) -> Unit {

        override fun invoke(channelSideOrder: PayOrder) {
            onChannelOrder(channelSideOrder)
        }

        fun onChannelOrder(channelSideOrder: PayOrder) {
            this@PurchaseManager.purchaseResult.setOrderIdNoop(channelSideOrder.channelInfo)
            if (channelSideOrder.channelIsOldOrder()) {
                payOrder.channelReceipt = channelSideOrder.channelReceipt
                saveOrderStatusFor(RecoveryAction.FIND_UNCOMPLETED_ORDER, payOrder)
            }
        }
    }

    /**
     * Adapts the request's success callback to PackageListParser.parsePackages.
     */
    class PackageElementHandler(
        private val parser: PackageListParser,
        private val promise: Promise<PackageSet>
    ): (TaskScope, JsonElement) -> Unit {

        override fun invoke(scope: TaskScope, element: JsonElement) {
            handleElement(scope, element)
        }

        fun handleElement(scope: TaskScope, element: JsonElement) {
            parser.parsePackages(element, promise)
        }
    }

    /**
     * Accepts any Promise, so the fetch and query methods above share it to reject with the
     * original cause.
     */
    class ErrorForwarder(
        private val promise: Promise<*>
    ): (Task2<Unit>, Throwable) -> Unit {

        override fun invoke(task: Task2<Unit>, cause: Throwable) {
            onError(task, cause)
        }

        fun onError(task: Task2<Unit>, cause: Throwable) {
            promise.reject(cause)
        }
    }

    /**
     * Matches on product id only, so every channel offering that product is listed.
     */
    class ChannelListFilter(
        private val pkg: PaymentPackage,
        private val promise: Promise<List<PayChannel>>
    ): (TaskScope, PackageSet) -> Unit {

        override fun invoke(scope: TaskScope, packageSet: PackageSet) {
            filterChannels(scope, packageSet)
        }

        fun filterChannels(scope: TaskScope, packageSet: PackageSet) {
            val channelList = mutableListOf<PayChannel>()
            packageSet.packageList.forEach {
                if (it.productId == pkg.productId) {
                    channelList.add(it.channel)
                }
            }
            if (channelList.isNotEmpty()) {
                promise.resolve(channelList)
            } else {
                promise.reject(Throwable("ChannelList is Empty: ${pkg.productId}"))
            }
        }
    }

    /**
     * Finishes purchases on the web-checkout route. It builds the order URL, passes it to
     * remoteConfig.consumeToken, and then settles the purchase whichever way that call ends.
     */
    inner class PaymentChecker : (PayOrder, Task2<PurchaseResult>) -> Unit {

        override fun invoke(
            payOrder: PayOrder,
            purchasePromise: Task2<PurchaseResult>
        ) {
            checkPayment(payOrder, purchasePromise)
        }

        fun checkPayment(payOrder: PayOrder, purchasePromise: Task2<PurchaseResult>) {
            val webhook = SdkUrls.shared.buildOrderUrl(payOrder.orderId)
            engine.remoteConfig.consumeToken(webhook).whenFinally(WebhookPendingAction(payOrder, purchasePromise))
        }

        inner class WebhookPendingAction(
            private val payOrder: PayOrder,
            private val purchasePromise: Task2<PurchaseResult>
        ) : () -> Unit {

            override fun invoke() {
                markWebhookPending()
            }

            /**
             * Resolves with status WEBHOOK and sendResult PENDING, since delivery is confirmed
             * elsewhere, then drops the cached order.
             */
            fun markWebhookPending() {
                val purchaseResult = this@PurchaseManager.purchaseResult
                val sendResult = SendResult.PENDING
                purchaseResult.setStatus(PurchaseStatus.WEBHOOK)
                purchaseResult.setSendResult(sendResult)
                purchasePromise.resolve(purchaseResult)

                val status = "pending"
                logCounterResult(payOrder, status, "")
                logOrderResultFor(payOrder, "Web payment finish")
                removeCachedOrderFor(payOrder)
            }
        }
    }

    /**
     * Rejects the given promise with the error's cause.
     */
    class PurchaseErrorForwarder(
        private val promise: Promise<Any?>
    ): (Task2<Unit>, Throwable) -> Unit {

        override fun invoke(task: Task2<Unit>, cause: Throwable) {
            onPurchaseError(task, cause)
        }

        fun onPurchaseError(task: Task2<Unit>, cause: Throwable) {
            promise.reject(cause)
        }
    }

    /**
     * Runs after submitOrderJson succeeds and removes the order from the persistent cache.
     */
    inner class OrderRefreshHandler(
        private val payOrder: PayOrder
    ): (TaskScope, Unit) -> Unit {

        override fun invoke(scope: TaskScope, result: Unit) {
            onRefresh(scope, result)
        }

        fun onRefresh(scope: TaskScope, result: Unit) {
            removeCachedOrderFor(payOrder)
        }
    }

    class ChannelOrderMatcher(
        private val pkg: PaymentPackage,
        private val promise: Promise<PaymentPackage>
    ): (TaskScope, PackageSet) -> Unit {

        override fun invoke(scope: TaskScope, packageSet: PackageSet) {
            updateMatchingChannel(scope, packageSet)
        }

        /**
         * Matches product id, channel code and subCode. The caller's extensionParam is written
         * onto the package inside the cached shopConfig, so it stays there for later lookups.
         */
        fun updateMatchingChannel(scope: TaskScope, packageSet: PackageSet) {
            packageSet.packageList.forEach {
                if (it.productId == pkg.productId && it.channel.code == pkg.channel.code && it.channel.subCode == pkg.channel.subCode) {
                    it.extensionParam = pkg.extensionParam
                    promise.resolve(it)
                }
            }
        }
    }
}
